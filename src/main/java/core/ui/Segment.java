package core.ui;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

/**
 * The part of a ring between <tt>radius</tt> and <tt>radius - thickness</tt> from <tt>startAngle</tt> over
 * <tt>extent</tt> degrees (counter-clockwise, 0 at three o'clock). The whole ring lies within 0x0 to
 * 2 * radius by 2 * radius.
 */
public class Segment extends Path2D.Float {

    public Segment(int radius, int thickness, float startAngle, float extent) {
        int inner = radius - thickness;
        append(new Arc2D.Float(0, 0, radius * 2, radius * 2, startAngle, extent, Arc2D.OPEN), false);
        append(new Arc2D.Float(thickness, thickness, inner * 2, inner * 2, startAngle + extent, -extent, Arc2D.OPEN), true);
        closePath();
    }
}
