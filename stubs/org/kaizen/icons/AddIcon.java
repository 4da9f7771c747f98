/*
 * Stand-in for the icon library's AddIcon, which no package registry serves: a plain plus sign drawn at the
 * requested size. Only the constructor the project calls is here.
 */
package org.kaizen.icons;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class AddIcon implements Icon {

    private final int width;
    private final int height;

    public AddIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(c == null ? java.awt.Color.BLACK : c.getForeground());
        g2d.setStroke(new BasicStroke(Math.max(2f, width / 6f)));
        g2d.drawLine(x + width / 2, y + 2, x + width / 2, y + height - 3);
        g2d.drawLine(x + 2, y + height / 2, x + width - 3, y + height / 2);
        g2d.dispose();
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
