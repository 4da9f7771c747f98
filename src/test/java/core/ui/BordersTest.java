/*
 * Paints borders onto a transparent panel through SwingTestSupport and checks exact pixel colours
 * and reported insets. A change in line placement or inset arithmetic shows up here as a moved or
 * missing pixel.
 */
package core.ui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import org.junit.Test;

import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BordersTest {

    /**
     * The panel is not opaque, so everything inside the border stays transparent and only border
     * pixels carry colour.
     */
    private static BufferedImage paintBorder(Border border, int width, int height) throws Exception {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(border);
        return paint(panel, width, height);
    }

    /**
     * Needs an exact ARGB match, so blended anti-aliased pixels do not count.
     */
    private static boolean rowHas(BufferedImage img, int y, Color color) {
        for (int x = 0; x < img.getWidth() - 1; x++) {
            if (img.getRGB(x, y) == color.getRGB()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chainBorderPaintsEachBorderInsideThePreviousAndReportsTheirSummedInsets() throws Exception {
        ChainBorder chain = new ChainBorder(new MatteBorder(2, 2, 2, 1, Color.RED), new LineBorder(Color.BLUE, 3));
        // The matte's insets are top 2, left 2, bottom 2, right 1, and the line adds 3 on every
        // side, giving 5, 5, 5, 4.
        assertEquals(new Insets(5, 5, 5, 4), chain.getBorderInsets(new JPanel()));

        BufferedImage img = paintBorder(chain, 20, 20);
        // The matte covers pixels 0 to 1, so the line starts at 2 and covers 2 to 4.
        assertEquals(Color.RED, pixel(img, 1, 1));
        assertEquals(Color.BLUE, pixel(img, 2, 2));
        assertEquals(Color.BLUE, pixel(img, 4, 4));
        assertEquals(0, pixel(img, 10, 10).getAlpha());
    }

    @Test
    public void tallyAndDoubleLineBordersDrawTwoLinesOnTheChosenEdge() throws Exception {
        TallyBorder tally = new TallyBorder(Color.RED, false);
        tally.setEdge(TallyBorder.Edge.Bottom);
        BufferedImage img = paintBorder(tally, 30, 20);
        // On the 20 pixel high panel the two lines are expected at rows 19 and 17, with row 18
        // left as the gap.
        assertTrue(rowHas(img, 19, Color.RED));
        assertTrue(rowHas(img, 17, Color.RED));
        assertTrue(!rowHas(img, 18, Color.RED) && !rowHas(img, 0, Color.RED));

        DoubleLineBorder doubleLine = new DoubleLineBorder(Color.BLUE, DoubleLineBorder.Edge.Top, false);
        img = paintBorder(doubleLine, 30, 20);
        // Insets are asked for with a null component, so they must not depend on one.
        assertEquals(new Insets(4, 0, 0, 0), doubleLine.getBorderInsets(null));
        assertTrue(rowHas(img, 0, Color.BLUE) && rowHas(img, 3, Color.BLUE));
        assertTrue(!rowHas(img, 1, Color.BLUE) && !rowHas(img, 19, Color.BLUE));
    }

    @Test
    public void roundedBorderFillsInsideItsRoundedOutline() throws Exception {
        BufferedImage img = paintBorder(new RoundedBorder(20, Color.BLACK, Color.GREEN), 40, 40);
        // The corner falls outside the rounded outline, while the midpoint of the top edge lies on
        // it.
        assertEquals(0, pixel(img, 0, 0).getAlpha());
        assertEquals(Color.GREEN, pixel(img, 20, 20));
        assertEquals(Color.BLACK, pixel(img, 20, 0));
    }

    @Test
    public void roundedTextBorderDrawsItsTitleAndKeepsTheLineOutOfIt() throws Exception {
        BufferedImage plain = paintBorder(new RoundedTextBorder(20, Color.BLUE), 120, 60);
        BufferedImage titled = paintBorder(new RoundedTextBorder(20, Color.BLUE, "Title"), 120, 60);
        // Column 10 meets the title near the left, while column 100 and the plain border's column
        // 60 meet only the line.
        int plainTop = firstPaintedRow(plain, 60);
        int titleTop = firstPaintedRow(titled, 10);
        int lineTop = firstPaintedRow(titled, 100);
        assertTrue("the title is drawn above the line", titleTop >= 0 && titleTop < lineTop);
        assertTrue("the line runs lower, through the title", lineTop > plainTop + 3);
    }

    /**
     * Returns the first row where any of the eight columns from x has alpha above 100, or -1,
     * which the title check rejects.
     */
    private static int firstPaintedRow(BufferedImage img, int x) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int dx = 0; dx < 8; dx++) {
                if (pixel(img, x + dx, y).getAlpha() > 100) {
                    return y;
                }
            }
        }
        return -1;
    }
}
