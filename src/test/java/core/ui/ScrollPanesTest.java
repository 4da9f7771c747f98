/*
 * Checks the scroll panes by painting them offscreen at a fixed size and reading pixels at and
 * beside the viewport's edges, where shadows or gradients show up as a lower green channel. The
 * footer tests instead read the bounds that layout gives the viewport, the row and column footers
 * and the corner. One of them shows the pane in a frame and turns the real mouse wheel through the
 * Robot to check that the footers scroll with the view. A shown frame is kept in a field so
 * tearDown can dispose it.
 */
package core.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.idle;
import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static core.ui.SwingTestSupport.robot;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScrollPanesTest {

    /**
     * Set only by tests that show a frame; dispose ignores null, so tests that only paint need not
     * set it.
     */
    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /**
     * A plain white panel with a fixed preferred size serves as view content; white makes any
     * shadow measurable as a drop from 255.
     */
    private static JPanel white(int width, int height) {
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(width, height));
        return panel;
    }

    /**
     * On white and grey shades the green channel stands for brightness: 255 is untouched white,
     * lower values mean shadow.
     */
    private static int grey(BufferedImage img, int x, int y) {
        return pixel(img, x, y).getGreen();
    }

    @Test
    public void coreShadowedScrollPaneShadowsTheEdgesThatCanScroll() throws Exception {
        // The 400 by 400 content is larger than the 150 by 150 pane on both axes; the centre stays
        // white while the inner left and top edges read darker.
        CoreShadowedScrollPane both = call(() -> new CoreShadowedScrollPane(white(400, 400)));
        BufferedImage img = paint(both, 150, 150);
        Rectangle view = call(() -> both.getViewport().getBounds());
        int midX = view.x + view.width / 2;
        int midY = view.y + view.height / 2;
        assertEquals(255, grey(img, midX, midY));
        assertTrue(grey(img, view.x + 1, midY) < 250);
        assertTrue(grey(img, midX, view.y + 1) < 250);

        // Content 100 wide fits across, so the left edge stays white, while the 400 high content
        // still gives a shadow along the top.
        CoreShadowedScrollPane tall = call(() -> new CoreShadowedScrollPane(white(100, 400)));
        img = paint(tall, 150, 150);
        view = call(() -> tall.getViewport().getBounds());
        assertEquals("no horizontal bar, no side shadow", 255, grey(img, view.x + 1, view.y + view.height / 2));
        assertTrue(grey(img, view.x + view.width / 2, view.y + 1) < 250);
    }

    @Test
    public void xShadowedViewportDarkensEveryEdgeAndXShadedViewportPaintsItsGradient() throws Exception {
        // Even with 100 by 100 content in a 100 by 100 pane, each of the four viewport edges must
        // read below 230.
        CoreXShadowedScrollPane shadowed = call(() -> new CoreXShadowedScrollPane());
        run(() -> shadowed.setViewportView(white(100, 100)));
        BufferedImage img = paint(shadowed, 100, 100);
        Rectangle v = call(() -> shadowed.getViewport().getBounds());
        int cx = v.x + v.width / 2;
        int cy = v.y + v.height / 2;
        assertEquals(255, grey(img, cx, cy));
        for (Point edge : new Point[] { new Point(cx, v.y), new Point(cx, v.y + v.height - 1),
                new Point(v.x, cy), new Point(v.x + v.width - 1, cy) }) {
            assertTrue("shadow at " + edge, grey(img, edge.x, edge.y) < 230);
        }

        // Without any view the viewport paints its own colour: bluer than red near the top, and
        // more than 20 less blue near the bottom, which shows a vertical gradient.
        CoreXShadedScrollPane shaded = call(CoreXShadedScrollPane::new);
        img = paint(shaded, 100, 100);
        v = call(() -> shaded.getViewport().getBounds());
        Color top = pixel(img, v.x + 10, v.y + 2);
        Color bottom = pixel(img, v.x + 10, v.y + v.height - 3);
        assertTrue(top.getBlue() > top.getRed());
        assertTrue(bottom.getBlue() < top.getBlue() - 20);
    }

    @Test
    public void coreScrollPaneLaysOutFootersBesideTheViewAndScrollsThemWithIt() throws Exception {
        // The row footer is 50 wide and the column footer 30 high, with a panel in the lower right
        // corner, and the whole pane is sized to 200 by 200 so it must scroll.
        CoreScrollPane pane = call(() -> {
            CoreScrollPane p = new CoreScrollPane(white(400, 400));
            p.setRowFooterView(white(50, 400));
            p.setColumnFooterView(white(400, 30));
            p.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, new JPanel());
            p.setPreferredSize(new Dimension(200, 200));
            return p;
        });
        frame = show(pane);

        Rectangle view = call(() -> pane.getViewport().getBounds());
        Rectangle rowFooter = call(() -> pane.getRowFooter().getBounds());
        Rectangle columnFooter = call(() -> pane.getColumnFooter().getBounds());
        // Layout places the row footer just right of the viewport at its height, the column footer
        // just below it at its width, and the corner in the 50 by 30 cell where the two meet.
        assertEquals(new Rectangle(view.x + view.width, view.y, 50, view.height), rowFooter);
        assertEquals(new Rectangle(view.x, view.y + view.height, view.width, 30), columnFooter);
        assertEquals(new Rectangle(rowFooter.x, columnFooter.y, 50, 30),
                call(() -> pane.getCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER).getBounds()));

        // A real wheel turn over the view scrolls it down; the row footer follows.
        Point centre = call(() -> {
            Point p = new Point(view.width / 2, view.height / 2);
            javax.swing.SwingUtilities.convertPointToScreen(p, pane.getViewport());
            return p;
        });
        robot().mouseMove(centre.x, centre.y);
        // A positive wheel amount scrolls toward the bottom, so the view position must move above
        // 0, and idle waits until the events have been handled.
        robot().mouseWheel(3);
        idle();
        int y = call(() -> pane.getViewport().getViewPosition().y);
        assertTrue(y > 0);
        // The row footer must end at the same vertical position as the main view.
        assertEquals(y, (int) call(() -> pane.getRowFooter().getViewPosition().y));

        // Moving the horizontal bar to 120 must carry the column footer along to x = 120.
        run(() -> pane.getHorizontalScrollBar().setValue(120));
        assertEquals(120, (int) call(() -> pane.getColumnFooter().getViewPosition().x));
    }

    @Test
    public void footersWithoutViewsTakeNoRoom() throws Exception {
        // No footer views are set, so the footer viewports must take no height or width.
        CoreScrollPane pane = call(() -> new CoreScrollPane(white(100, 100)));
        // paint lays the pane out at 150 by 150 before the bounds are read.
        paint(pane, 150, 150);
        Rectangle view = call(() -> pane.getViewport().getBounds());
        JViewport footer = call(pane::getColumnFooter);
        // The column footer viewport still exists, but at height 0.
        assertEquals(0, (int) call(footer::getHeight));
        // The viewport gets all of the height inside the insets, so the empty footer takes no
        // room.
        assertEquals(150 - call(() -> pane.getInsets().top + pane.getInsets().bottom), view.height);
    }
}
