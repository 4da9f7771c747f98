package core.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

/**
 * A round clock face in the foreground colour with hands that subclasses paint from
 * {@link #getHour()}, {@link #getMinute()} and {@link #getSecond()}, each counted in sixtieths of a turn.
 */
public abstract class AbstractClockComponent extends JComponent {

    public abstract int getHour();

    public abstract int getMinute();

    public abstract int getSecond();

    protected abstract void paintHour(Graphics2D g2d, int time);

    protected abstract void paintMinute(Graphics2D g2d, int time);

    protected abstract void paintSecond(Graphics2D g2d, int time);

    /**
     * The face's bounds: the largest circle centred within the insets.
     */
    protected Ellipse2D getFace() {
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right - 1;
        int height = getHeight() - insets.top - insets.bottom - 1;
        int size = Math.min(width, height);
        return new Ellipse2D.Float(insets.left + (width - size) / 2f, insets.top + (height - size) / 2f, size, size);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(getForeground());
        g2d.draw(getFace());
        paintHour(g2d, getHour());
        paintMinute(g2d, getMinute());
        paintSecond(g2d, getSecond());
    }

    /**
     * Draws a hand from the centre, <tt>time</tt> sixtieths of a turn clockwise from twelve o'clock, <tt>length</tt>
     * a fraction of the radius long.
     */
    protected void paintHand(Graphics2D g2d, int time, float length) {
        Ellipse2D face = getFace();
        double angle = Math.toRadians(time * 6);
        double reach = face.getWidth() / 2 * length;
        g2d.draw(new Line2D.Double(face.getCenterX(), face.getCenterY(),
                face.getCenterX() + Math.sin(angle) * reach, face.getCenterY() - Math.cos(angle) * reach));
    }
}
