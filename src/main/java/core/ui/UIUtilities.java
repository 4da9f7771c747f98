package core.ui;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class UIUtilities {

    /**
     * The component's own area, at 0x0.
     */
    public static Rectangle getSafeBounds(Component comp) {
        return new Rectangle(0, 0, comp.getWidth(), comp.getHeight());
    }

    /**
     * The component's own area less its insets.
     */
    public static Rectangle getPaintBounds(JComponent comp) {
        Insets insets = comp.getInsets();
        return new Rectangle(insets.left, insets.top,
                comp.getWidth() - insets.left - insets.right,
                comp.getHeight() - insets.top - insets.bottom);
    }

    /**
     * True when the component is the owner or lies inside it.
     */
    public static boolean isOwnedBy(Component comp, Component owner) {
        return comp != null && owner != null && (comp == owner || SwingUtilities.isDescendingFrom(comp, owner));
    }

    /**
     * The bounds of the screen that holds the point, or null when no screen does.
     */
    public static Rectangle getScreenBoundsAt(Point pos) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            if (bounds.contains(pos)) {
                return bounds;
            }
        }
        return null;
    }

    /**
     * Keeps the component's border and adds the given one inside it.
     */
    public static void addBorder(JComponent comp, Border border) {
        Border current = comp.getBorder();
        comp.setBorder(current == null ? border : new CompoundBorder(current, border));
    }
}
