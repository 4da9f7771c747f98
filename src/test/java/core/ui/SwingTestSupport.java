package core.ui;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JFrame;

import static org.junit.Assert.assertTrue;

/**
 * Runs code on the event dispatch thread, shows components in frames and drives them with real key and mouse
 * events from a {@link Robot}.
 */
public class SwingTestSupport {

    public interface Task {
        void run() throws Exception;
    }

    private static Robot robot;

    public static <T> T call(Callable<T> callable) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception exp) {
                failure[0] = exp;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void run(Task task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Paints the component, laid out at the given size, into a translucent image. */
    public static BufferedImage paint(JComponent comp, int width, int height) throws Exception {
        return call(() -> {
            comp.setSize(width, height);
            layout(comp);
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            comp.paint(g2d);
            g2d.dispose();
            return img;
        });
    }

    private static void layout(java.awt.Container container) {
        container.doLayout();
        for (Component child : container.getComponents()) {
            if (child instanceof java.awt.Container) {
                layout((java.awt.Container) child);
            }
        }
    }

    /** Paints an already shown component as it stands. */
    public static BufferedImage paint(JComponent comp) throws Exception {
        return paint(comp, comp.getWidth(), comp.getHeight());
    }

    /** Captures what the screen shows of a shown component, once queued painting is done and has reached the display. */
    public static BufferedImage screen(Component comp) throws Exception {
        idle();
        run(java.awt.Toolkit.getDefaultToolkit()::sync);
        java.awt.Rectangle bounds = call(() -> new java.awt.Rectangle(comp.getLocationOnScreen(), comp.getSize()));
        return robot().createScreenCapture(bounds);
    }

    /** Captures a shown component until the capture is as wanted, for up to five seconds; tells whether it became so. */
    public static boolean screenUntil(Component comp, Predicate<BufferedImage> wanted) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!wanted.test(screen(comp))) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    public static Color pixel(BufferedImage img, int x, int y) {
        return new Color(img.getRGB(x, y), true);
    }

    /** Shows the component in a packed frame and waits until the frame has focus. */
    public static JFrame show(Component comp) throws Exception {
        JFrame frame = call(() -> {
            JFrame f = new JFrame("test");
            f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            f.add(comp);
            f.pack();
            f.setVisible(true);
            f.toFront();
            return f;
        });
        waitFor(frame::isFocused);
        return frame;
    }

    public static void dispose(Window window) throws Exception {
        if (window != null) {
            run(window::dispose);
        }
    }

    public static Robot robot() throws AWTException {
        if (robot == null) {
            robot = new Robot();
            robot.setAutoDelay(15);
        }
        return robot;
    }

    /**
     * Gives the X server time to deliver the robot's events, then waits until the event dispatch thread has run what
     * was queued, and what that queued. (Robot.waitForIdle stalls while a popup window is open under Xvfb.)
     */
    public static void idle() throws Exception {
        robot().delay(80);
        run(() -> { });
        run(() -> { });
    }

    /** Tells whether the keyboard focus is in the component or in one of its children; call it on the event dispatch thread. */
    public static boolean focusWithin(Component comp) {
        Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return comp != null && owner != null && javax.swing.SwingUtilities.isDescendingFrom(owner, comp);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!call(condition)) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void key(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            robot().keyPress(keyCode);
            robot().keyRelease(keyCode);
        }
        idle();
    }

    public static void keyWith(int modifier, int keyCode) throws Exception {
        robot().keyPress(modifier);
        key(keyCode);
        robot().keyRelease(modifier);
        idle();
    }

    /** Types lower case letters, digits, '.', '*', '?' and spaces. */
    public static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            if (c == '*') {
                keyWith(KeyEvent.VK_SHIFT, KeyEvent.VK_8);
            } else if (c == '?') {
                keyWith(KeyEvent.VK_SHIFT, KeyEvent.VK_SLASH);
            } else {
                key(c == '.' ? KeyEvent.VK_PERIOD : KeyEvent.getExtendedKeyCodeForChar(c));
            }
        }
    }

    /** Clicks at a point of the component. */
    public static void click(Component comp, int x, int y) throws Exception {
        Point p = call(() -> {
            Point at = new Point(x, y);
            javax.swing.SwingUtilities.convertPointToScreen(at, comp);
            return at;
        });
        robot().mouseMove(p.x, p.y);
        robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }
}
