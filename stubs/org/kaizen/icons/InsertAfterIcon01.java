/*
 * Stand-in for the icon library's InsertAfterIcon01, which no package registry serves: two row bars with an
 * arrow pointing into the gap below the first, drawn at the requested size. Only the constructor the project calls
 * is here.
 */
package org.kaizen.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class InsertAfterIcon01 implements Icon {

    private final int width;
    private final int height;

    public InsertAfterIcon01(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(c == null ? java.awt.Color.BLACK : c.getForeground());
        int bar = Math.max(2, height / 6);
        int left = x + width / 3;
        g2d.fillRect(left, y + 1, width - width / 3 - 1, bar);
        g2d.fillRect(left, y + height - bar - 1, width - width / 3 - 1, bar);
        int mid = y + height / 2;
        Polygon arrow = new Polygon();
        arrow.addPoint(x + 1, mid - height / 5);
        arrow.addPoint(x + width / 3 - 1, mid);
        arrow.addPoint(x + 1, mid + height / 5);
        g2d.fill(arrow);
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
