package core.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ImageUtilities {

    /**
     * A translucent image of that size.
     */
    public static BufferedImage createCompatibleImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The icon painted into an image of its size.
     */
    public static BufferedImage createBufferedImage(Icon icon, Component comp) {
        BufferedImage img = createCompatibleImage(icon.getIconWidth(), icon.getIconHeight());
        Graphics2D g2d = img.createGraphics();
        icon.paintIcon(comp, g2d, 0, 0);
        g2d.dispose();
        return img;
    }
}
