package core.ui;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Paints over or under a component's content.
 */
public interface IPainter {

    void paint(Graphics2D g2d, Component parent, Object value);
}
