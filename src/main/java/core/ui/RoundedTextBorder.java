/*
 * Draws a rounded gradient outline around a component, optionally with a text label at the
 * top-left that the outline stops short of. When text is set, the public paintBorder strokes the
 * full outline three times through clips that skip the label's rectangle, then draws the label.
 * The protected paintBorder builds the gradient and strokes the shape from getBorderShape, which
 * drops the top edge to the label's middle. getBorderInsets reserves the label height on top.
 */
package core.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class RoundedTextBorder implements Border {

	private static Logger logger = Logger.getLogger(RoundedTextBorder.class);
	
	private Insets insets;
	private int radius;
	private Color color;
	private String text;
	
	public RoundedTextBorder() {
		this(20, Color.GRAY, null);
	}
	
	public RoundedTextBorder(Color color) {
		this(20, color, null);
	}
	
	public RoundedTextBorder(int radius, Color color) {
		this(radius, color, null);
	}
	
	/**
	 * Every other constructor delegates here, with radius 20 and gray as defaults; a null text
	 * gives an untitled outline.
	 */
	public RoundedTextBorder(int radius, Color color, String text) {
		setRadius(radius);
		setText(text);
		setColor(color);
	}
	
	public RoundedTextBorder(String text) {
		this(20, Color.GRAY, text);
	}

	public RoundedTextBorder(Color color, String text) {
		this(20, color, text);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}
	
	protected Shape getBorderShape(Graphics2D g2d, int x, int y, int width, int height) {
		
		if (getText() != null) {
			Font font = UIManager.getFont("Label.font");

			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics();
			// Moving the top down by half the font height and shrinking the height to match puts
			// the top edge through the middle of the label line; a 16-pixel font moves it down 8
			// pixels.
			y += (fm.getHeight() / 2);
			height -= (fm.getHeight() / 2);	
		}
		return new RoundRectangle2D.Float(x, y, width-1, height-1, getRadius(), getRadius());
	}
	
	protected void paintBorder(Graphics2D g2d, int x, int y, int width, int height) {
		
		if (width > 0 && height > 0) {
			Paint p = g2d.getPaint();
	
			Point2D start = new Point2D.Float(0, 0);
			Point2D end = new Point2D.Float(width-1, height-1);
			// Start and end coincide only for a 1 by 1 area, and LinearGradientPaint rejects equal
			// points, so that case paints nothing.
			if (!start.equals(end)) {
				float[] fractions = new float[] { 0f, .75f, 1f };
				Color color = getColor();
				// The gradient goes from a brighter shade at the top-left, to the base color three
				// quarters along, to a darker shade at the bottom-right.
				Color[] colors = new Color[] { color.brighter(), color, color.darker() };
				g2d.setPaint(new LinearGradientPaint(start, end, fractions, colors));
	
				g2d.draw(getBorderShape(g2d, x, y, width-1, height-1));
				
				// Cleanup
				g2d.setPaint(p);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		 
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Font font = UIManager.getFont("Label.font");
		g2d.setFont(font);
		FontMetrics fm = g2d.getFontMetrics();
		
		if (text != null) {
			// With radius 20 the label starts 10 pixels right of x, clear of the corner; the three
			// clipped passes leave out only the band from there to the end of the text, one font
			// height tall.
			int textX = x + (radius/2);
			int textY = y;
	
			// Clip left of text
			Rectangle saveClip = g2d.getClipBounds();
			int clipWidth = textX;
			int clipHeight = textY + fm.getHeight();
			
			// Keep the clip within the current clip bounds
			clipWidth = Math.min(clipWidth, saveClip.x + saveClip.width);
			// Each clip is clamped to the right and bottom edges of the saved clip bounds, so no
			// pass draws beyond the area the caller allowed.
			clipHeight = Math.min(clipHeight, saveClip.y + saveClip.height);
			
			g2d.setClip(new Rectangle(0, 0, clipWidth, clipHeight));
			paintBorder(g2d, x, y, width, height);
	
			// Clip right of text
			int clipX = textX + fm.stringWidth(text);
			int clipY = textY;
			clipWidth = width;
			clipHeight = textY + fm.getHeight();
			
			// Keep the clip within the current clip bounds
			clipX = Math.min(clipX, saveClip.x + saveClip.width);
			clipY = Math.min(clipY, saveClip.y + saveClip.height);
			clipWidth = Math.min(clipWidth, saveClip.x + saveClip.width);
			clipHeight = Math.min(clipHeight, saveClip.y + saveClip.height);
			
			g2d.setClip(new Rectangle(clipX, clipY, clipWidth - clipX, clipHeight - clipY));
			paintBorder(g2d, x, y, width, height);
	
			// Clip below text
			clipX = 0;
			clipY = textY + fm.getHeight();
			clipWidth = width;
			clipHeight = height;
			
			// Keep the clip within the current clip bounds
			clipX = Math.min(clipX, saveClip.x + saveClip.width);
			clipY = Math.min(clipY, saveClip.y + saveClip.height);
			clipWidth = Math.min(clipWidth, saveClip.x + saveClip.width);
			clipHeight = Math.min(clipHeight, saveClip.y + saveClip.height);
			
			g2d.setClip(new Rectangle(clipX, clipY, clipWidth - clipX, clipHeight - clipY));
			paintBorder(g2d, x, y, width, height);
			
			g2d.setClip(saveClip);
			
			// Draw label
	
			textX = x + (radius/2);
			// Adding the ascent puts the top of the text at y, inside the band the clips left out.
			textY = y + fm.getAscent();
			
			g2d.setColor(getColor());
			g2d.drawString(text, textX, textY);
		} else {
			paintBorder(g2d, x, y, width, height);
		}
	}


	/* (non-Javadoc)
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		// radius/4 is integer division, so radius 20 gives 5 and any radius below 4 falls back to
		// 1.
		int inset = Math.max(1,Math.round(radius/4));
		int top = inset;
		
		// Add text height
		if (text != null && c != null) {
			Graphics g = c.getGraphics();
			
			// A component with no graphics context, such as one not yet displayable, gets no room
			// for the label; otherwise a 16-pixel font with inset 5 gives a top inset of 21.
			if (g != null) {
				Font font = UIManager.getFont("Label.font");
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics();
				
				top = fm.getHeight() + inset;
				g.dispose();
			}
		}
		
		return new Insets(top, inset, inset, inset);
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	@Override
	public boolean isBorderOpaque() {
		// Only the outline and the title are drawn.
		return false;
	}

}
