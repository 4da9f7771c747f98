/*
 * Runs each painter in list order on the same Graphics2D, so any state one painter leaves on it
 * carries into the next.
 */
package core.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.List;

public class PainterUtilities {
	public static void paint(List<IPainter> painters, Graphics2D g2d, Component parent, Object value) {
		for (IPainter painter : painters) {
			painter.paint(g2d, parent, value);
		}
	}
	
}
