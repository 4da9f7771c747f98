/*
 * Paints a pill-shaped media progress bar in the bar's background colour: a rounded outline along
 * the bar's edges and, inset within it, a rounded bar whose width follows the clamped progress.
 * The inner bar is filled with a vertical gradient. The stroke width scales with the bar's height
 * and also sets the gap between the outline and the fill.
 */
package core.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

public class DefaultMediaProgressBarPainter implements MediaProgressBarPainter {

	public DefaultMediaProgressBarPainter(){
	}
	
	@Override
	public void paintMediaProgressBar(MediaProgressBar bar, Graphics2D g2d){

		// Hints, stroke, colour and paint are set on the caller's Graphics2D and left set
		// afterwards.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
	    // The stroke is 0.15 of the height, at most 3: a height of 10 gives 1.5, and a height of
	    // 20 or more gives 3.
	    float strokeWidth = Math.min(bar.getHeight() / 6.6666665f, 3);
	    
	    g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	    g2d.setColor(bar.getBackground());
	    g2d.setBackground(bar.getBackground());

		int width = bar.getWidth();
		int height = bar.getHeight();

		if (width > 0 && height > 0) {
		    // Inset by half a stroke so the whole stroke stays inside the bar; an arc size equal
		    // to the height makes both ends semicircles.
		    RoundRectangle2D outline = new RoundRectangle2D.Float(strokeWidth / 2, strokeWidth / 2, width - strokeWidth, height - strokeWidth, height, height);
		    g2d.draw(outline);
		    
		    // The fill sits two strokes in from each edge, so a 200x20 bar with stroke 3 leaves
		    // 188x8.
		    float innerHeight = height - strokeWidth * 4;
		    float innerWidth = width - strokeWidth * 4;
		    
		    if (innerWidth > 0 && innerHeight > 0) {
		    	
			    double dProgress = bar.getProgress();
			    // Progress is clamped to 0..1; at 0.5 the 188 width becomes 94.
			    if (dProgress < 0) {
			    	dProgress = 0;
			    } else if (dProgress > 1) {
			    	dProgress = 1;
			    }
			    
			    innerWidth = (int)Math.round(innerWidth * dProgress);
			    
			    float x = strokeWidth * 2;
			    float y = strokeWidth * 2;
			    
			    Point2D start = new Point2D.Float(x, y);
			    Point2D end = new Point2D.Float(x, y + innerHeight);
			    float[] dist = {0.0f, 0.25f, 1.0f};
			    // The gradient runs top to bottom: base colour, brighter at a quarter of the
			    // height, darker at the bottom.
			    Color[] colors = {bar.getBackground(), bar.getBackground().brighter(), bar.getBackground().darker()};
			    LinearGradientPaint p = new LinearGradientPaint(start,end, dist, colors);
			    g2d.setPaint(p);
			    
			    // Rounding can give 0, so no fill is drawn at zero progress.
			    if (innerHeight > 0 && innerWidth > 0) {
		    		RoundRectangle2D fill = new RoundRectangle2D.Float(strokeWidth * 2, strokeWidth * 2, innerWidth, innerHeight, innerHeight, innerHeight);
					g2d.fill(fill);
			    }
		    }
		}
	}

}
