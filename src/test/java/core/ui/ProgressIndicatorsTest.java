/*
 * Checks the progress indicators by driving each one on the event dispatch thread through the
 * SwingTestSupport helpers. Each test sets values or starts a timer, then paints the component
 * offscreen into an image and samples pixels. The tests wait out animations with waitFor, or
 * compare paintings taken some time apart. The pane and clock tests also show the component in a
 * frame and poll real screen captures with screenUntil, because their stopped state is only judged
 * on screen. The helpers blackPixels and strongPixels reduce an image to the pixels the assertions
 * count.
 */
package core.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.screenUntil;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProgressIndicatorsTest {

    @Test
    public void mediaProgressBarEasesToANewValueAndFillsItsShare() throws Exception {
        // Built through call so the component is constructed on the event dispatch thread, like
        // every other access in these tests.
        MediaProgressBar bar = call(MediaProgressBar::new);
        run(() -> {
            bar.setMinimum(20);
            bar.setMaximum(120);
            bar.setValue(60);
        });
        // The range is 20 to 120, so 60 is 40% of it; read right after setValue, the value has not
        // yet reached 60 because the animation moves it there in steps.
        assertTrue("the value is reached through the animation", call(bar::getValue) < 60);
        // waitFor polls the engine on the event dispatch thread every 20 ms for up to five
        // seconds, then fails the test.
        waitFor(() -> !bar.getAnimationEngine().isRunning());
        assertEquals(60, (int) call(bar::getValue));

        BufferedImage img = paint(bar, 200, 20);
        // Counts the non-transparent columns along the middle row, y = 10; with 40% of an inner
        // width of 188 this expects about 75 filled columns, give or take 6.
        int filled = 0;
        for (int x = 8; x < 192; x++) {
            filled += pixel(img, x, 10).getAlpha() > 0 ? 1 : 0;
        }
        // The inner width is 200 less four strokes of 3.
        assertEquals(0.4 * 188, filled, 6);

        // With animation off the new value applies at once, so the minimum, 20, can be read back
        // straight away without waiting.
        run(() -> {
            bar.setAnimated(false);
            bar.setValue(20);
        });
        assertEquals(20, (int) call(bar::getValue));
    }

    @Test
    public void progressBarIconAnimatesToItsValueAndPaintsTheBarAlongTheBottom() throws Exception {
        // A solid red 64 by 64 image, so any pixel of the icon that the bar does not cover must
        // read exactly red.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.RED);
        g2d.fillRect(0, 0, 64, 64);
        g2d.dispose();
        ProgressBarIcon icon = call(ProgressBarIcon::new);
        run(() -> {
            icon.setIcon(image);
            icon.setBackground(Color.WHITE);
            icon.setMinimum(20);
            icon.setMaximum(120);
            icon.setValue(60);
        });
        assertTrue(call(icon::getValue) < 60);
        waitFor(() -> !icon.getAnimationEngine().isRunning());
        assertEquals(60, (int) call(icon::getValue));

        BufferedImage img = paint(icon, 64, 64);
        // Above the bar the icon image shows through unchanged.
        assertEquals(Color.RED, pixel(img, 30, 20));
        // The bar runs along the bottom at y = 58; 40% of 64 is about 25, so x = 20 falls in the
        // filled part and x = 34 in the empty part, which shows the white background.
        Color filled = pixel(img, 20, 58);
        Color empty = pixel(img, 34, 58);
        assertTrue(filled.getBlue() > 150 && filled.getRed() < 100);
        assertTrue(empty.getRed() > 150 && empty.getGreen() > 150);

        // The preferred size follows the size of the image that was set.
        run(() -> icon.setIcon(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB)));
        assertEquals(new java.awt.Dimension(64, 32), call(icon::getPreferredSize));
    }

    /**
     * Collects opaque, near-black pixels (each channel under 40) as indexes y * width + x, so two
     * paintings can be compared by where the dark pixels are and not only by how many there are.
     */
    private static Set<Integer> blackPixels(BufferedImage img) {
        Set<Integer> found = new HashSet<Integer>();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                Color c = pixel(img, x, y);
                if (c.getAlpha() == 255 && c.getRed() < 40 && c.getGreen() < 40 && c.getBlue() < 40) {
                    found.add(y * img.getWidth() + x);
                }
            }
        }
        return found;
    }

    @Test
    public void infiniteProgressPaneMovesItsHighlightedTickWhileRunning() throws Exception {
        InfiniteProgressPane pane = call(InfiniteProgressPane::new);
        assertFalse(call(pane::isRunning));
        run(pane::start);
        assertTrue(call(pane::isRunning));
        // The sleeps let the pane's own timer advance; 300 ms apart, the highlighted tick must
        // have moved, so the two sets of dark pixels differ.
        Thread.sleep(150);
        Set<Integer> first = blackPixels(paint(pane, 60, 60));
        Thread.sleep(300);
        Set<Integer> second = blackPixels(paint(pane, 60, 60));
        assertFalse(first.isEmpty());
        assertNotEquals(first, second);

        // After stop, the dark tick must disappear from the real screen, and screenUntil keeps
        // capturing for up to five seconds until it does.
        JFrame frame = show(pane);
        try {
            Thread.sleep(150);
            assertTrue(screenUntil(pane, img -> !blackPixels(img).isEmpty()));
            run(pane::stop);
            assertFalse(call(pane::isRunning));
            assertTrue("no highlighted tick once stopped", screenUntil(pane, img -> blackPixels(img).isEmpty()));
        } finally {
            dispose(frame);
        }
    }

    /**
     * Counts pixels with alpha above 200, the measure used for "strong" painting as opposed to the
     * faint look.
     */
    private static int strongPixels(BufferedImage img) {
        int count = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                count += pixel(img, x, y).getAlpha() > 200 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void infinateWaitClockTurnsItsHandAndIsFaintWhenStopped() throws Exception {
        InfinateWaitClock clock = call(InfinateWaitClock::new);
        run(() -> clock.setForeground(Color.BLACK));
        // Before start, even with a black foreground, nothing is painted stronger than alpha 200.
        assertEquals(0, strongPixels(paint(clock, 48, 48)));

        run(clock::start);
        Thread.sleep(100);
        // The hour read 100 ms after start must differ from the one read 400 ms later, so the hand
        // turns on its own timer.
        int hour = call(clock::getHour);
        Thread.sleep(400);
        assertNotEquals(hour, (int) call(clock::getHour));
        assertTrue(strongPixels(paint(clock, 48, 48)) > 20);
        JFrame frame = show(clock);
        try {
            assertTrue(screenUntil(clock, img -> blackPixels(img).size() > 20));
            run(clock::stop);
            assertFalse(call(clock::isRunning));
            assertTrue("faint once stopped", screenUntil(clock, img -> blackPixels(img).isEmpty()));
        } finally {
            dispose(frame);
        }
    }

    @Test
    public void segmentPainterFillsItsShareOfSegmentsAndRefusesTooManySegments() {
        // The painter is used on its own, with no component, and paints straight into a 200 by 200
        // image.
        DefaultSegmentProgressPainter painter = new DefaultSegmentProgressPainter();
        painter.setForeground(Color.RED);
        painter.setBackground(Color.BLUE);
        painter.setProgress(0.5f);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        painter.paintSegmentProgress(g2d);
        g2d.dispose();

        StringBuilder colours = new StringBuilder();
        // Twelve segments of 30 degrees each; index 0 samples at 75 degrees, which is 15 degrees
        // clockwise from the top, at radius 75 around the centre (100, 100), with y subtracted
        // because image rows grow downward. At progress 0.5 the first six read red and the rest
        // blue.
        for (int index = 0; index < 12; index++) {
            // The middle of each segment, clockwise from the top, half way through the ring.
            double angle = Math.toRadians(75 - 30 * index);
            Color c = pixel(img, (int) Math.round(100 + 75 * Math.cos(angle)), (int) Math.round(100 - 75 * Math.sin(angle)));
            colours.append(Color.RED.equals(c) ? 'F' : Color.BLUE.equals(c) ? 'B' : '?');
        }
        assertEquals("FFFFFFBBBBBB", colours.toString());

        // Too many segments are refused with IllegalArgumentException, and the count stays at the
        // default of 12.
        try {
            painter.setSegmentCount(200);
            fail("200 segments are narrower than the gap");
        } catch (IllegalArgumentException expected) {
            assertEquals(12, painter.getSegmentCount());
        }
    }
}
