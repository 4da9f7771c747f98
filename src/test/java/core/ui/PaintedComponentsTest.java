package core.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PaintedComponentsTest {

    private static int count(BufferedImage img, int x0, int y0, int x1, int y1, java.util.function.Predicate<Color> test) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (test.test(pixel(img, x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void outlineLabelDrawsItsTextInTheForegroundColour() throws Exception {
        OutlineLabel label = new OutlineLabel();
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        label.setForeground(Color.RED);
        label.setText("Hello");
        // Away from its parent's origin, the text is still centred in the label.
        label.setLocation(60, 5);
        BufferedImage img = paint(label, 220, 40);
        java.util.function.Predicate<Color> red = c -> c.getRed() > 200 && c.getGreen() < 60 && c.getAlpha() > 200;
        assertTrue(count(img, 0, 0, 220, 40, red) > 50);
        assertEquals(count(img, 0, 0, 110, 40, red), count(img, 110, 0, 220, 40, red), 40);
        assertEquals(0, pixel(img, 1, 1).getAlpha());

        // Resized after a paint, it lays its text out again in its new bounds.
        img = paint(label, 300, 40);
        assertEquals(count(img, 0, 0, 150, 40, red), count(img, 150, 0, 300, 40, red), 40);
    }

    @Test
    public void glowComponentWrapperDrawsAGlowAroundItsChild() throws Exception {
        GlowComponentWrapper wrapper = new GlowComponentWrapper();
        wrapper.setBackground(Color.RED);
        JLabel label = new JLabel("Glow");
        label.setForeground(Color.BLACK);
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        label.setHorizontalAlignment(JLabel.CENTER);
        // An opaque child, stretched by the layout, still leaves the glow room around it.
        label.setOpaque(true);
        label.setBackground(Color.WHITE);
        wrapper.add(label, BorderLayout.CENTER);
        BufferedImage img = paint(wrapper, 100, 50);
        assertTrue("the child is drawn", count(img, 0, 0, 100, 50, c -> c.getAlpha() > 200 && c.getRed() < 60) > 20);
        assertTrue("a red glow surrounds it",
                count(img, 0, 0, 100, 50, c -> c.getAlpha() > 10 && c.getRed() > 200 && c.getGreen() < 60) > 20);
    }

    @Test
    public void arrowComponentPointsByItsDirection() throws Exception {
        ArrowComponent arrow = new ArrowComponent();
        arrow.setDirection(90);
        BufferedImage down = paint(arrow, 16, 16);
        arrow.setDirection(270);
        BufferedImage up = paint(arrow, 16, 16);
        java.util.function.Predicate<Color> ink = c -> c.getAlpha() > 128;
        // The arrow sits in the 8 by 4 box at 4,6: pointing down it is wide at the top row and narrow at the bottom.
        assertTrue(count(down, 0, 6, 16, 7, ink) > count(down, 0, 9, 16, 10, ink));
        assertTrue(count(up, 0, 6, 16, 7, ink) < count(up, 0, 9, 16, 10, ink));
    }
}
