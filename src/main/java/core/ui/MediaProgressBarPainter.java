/*
 * Draws a MediaProgressBar; the bar's paintComponent calls it on every paint.
 */
package core.ui;

import java.awt.Graphics2D;

public interface MediaProgressBarPainter {
	public void paintMediaProgressBar(MediaProgressBar bar, Graphics2D g2d);
}
