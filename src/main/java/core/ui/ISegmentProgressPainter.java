/*
 * Contract for a segmented ring progress painter: radius, thickness, segment count, progress and
 * three colours as properties; invalidate to drop cached shapes; getBounds for sizing; and
 * paintSegmentProgress to draw.
 */
package core.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface ISegmentProgressPainter {

	public void paintSegmentProgress(Graphics2D g2d);
	public void invalidate();

	public void setRadius(int value);
	public void setThickness(int value);
	public void setProgress(float value);
	public void setSegmentCount(int value);

	public int getRadius();
	public int getSegmentCount();
	public int getThickness();
	public float getProgress();

	public void setForeground(Color value);
	public void setBackground(Color value);
	public void setOutline(Color value);
	
	public Color getBackground();
	public Color getForeground();
	public Color getOutline();
	
	public Rectangle getBounds();

}
