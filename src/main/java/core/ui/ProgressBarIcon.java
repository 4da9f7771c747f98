/*
 * Paints a rounded progress bar along the bottom of the superclass's icon image at the given
 * origin. It fills a plate two pixels larger in the background color, then a background gradient
 * and a progress-sized foreground gradient, outlines both in the foreground color, and restores
 * the caller's paint and stroke.
 */
package core.ui;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

public class ProgressBarIcon extends AbstractProgressIcon {

	@Override
	protected void paintProgress(Graphics2D g2d, int x, int y) {
		Paint p = g2d.getPaint();
		Stroke s = g2d.getStroke();
		
		
		Image img = getIcon();
		int iconWidth = img.getWidth(this);
		int iconHeight = img.getHeight(this);
		
		// For a 64 by 64 image the bar is 60 by 8 and starts at y + 54; its height never drops
		// below 6.
		int width = iconWidth - 4;
		int height = Math.max(6, iconHeight / 8);
		
		int progressX = x + 2;
		int progressY = y + iconHeight - 2 - height;
		
		// For width 64 the arc is 5, and the stroke width rounds 0.5 to 1, so the 1.25 floor
		// applies.
		int arc = Math.round(iconWidth * 0.078125f);
		Stroke outline = new BasicStroke(Math.max(1.25f, Math.round(iconWidth * 0.0078125)), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2d.setStroke(outline);
		
		RoundRectangle2D bgOutline = new RoundRectangle2D.Float(progressX - 2, progressY - 2, width + 4, height + 4, arc, arc);
		g2d.setPaint(getBackground());
		g2d.fill(bgOutline);
		
		float progress = getProgress();
		// A progress of 0.5 on a 60-pixel bar fills 30 pixels.
		int progressWidth = Math.round(width * progress);
		
		RoundRectangle2D bgBar = new RoundRectangle2D.Float(progressX, progressY, width, height, arc, arc);
		RoundRectangle2D progressBar = new RoundRectangle2D.Float(progressX, progressY, progressWidth, height, arc, arc);

		
		GradientPaint gpb = new GradientPaint(progressX, progressY, getBackground().brighter(), progressX, progressY + height, getBackground().darker());
		g2d.setPaint(gpb);
		g2d.fill(bgBar);

		GradientPaint gpf = new GradientPaint(progressX, progressY, getForeground().brighter(), progressX, progressY + height, getForeground().darker());
		g2d.setPaint(gpf);
		g2d.fill(progressBar);
		g2d.setPaint(getForeground());
		g2d.draw(progressBar);

		g2d.setPaint(getForeground());
		g2d.draw(bgBar);

		// Cleanup
		g2d.setPaint(p);
		g2d.setStroke(s);
	}

}
