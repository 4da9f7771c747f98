package core.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Fills a rounded rectangle with fillColor and then outlines it in lineColor. The given value is
 * used as the arc diameter.
 */
public class RoundedBorder extends AbstractBorder {
	private  int diameter;
	private Color lineColor;
	private Color fillColor;
	
	public RoundedBorder(int diameter) {
		this(diameter, Color.BLACK);
	}
	public RoundedBorder(int diameter, Color lineColor) {
		// The insets are a quarter of this value by integer division, so 20 gives 5 and 3 gives 0.
		this.diameter = diameter;
		this.lineColor = lineColor;
		// The fill defaults to the look-and-feel panel background.
		this.fillColor = UIManager.getColor("Panel.background");
	}
	public RoundedBorder(int diameter, Color lineColor, Color fillColor) {
		this(diameter,lineColor);
		this.fillColor = fillColor;
	}
	/**
	* Returns this Border's current Insets. 
	* @param c the component for which this border insets value applies
	* @return a new <code>Insets</code> object
	*/
	@Override
	public Insets getBorderInsets(Component c)
	{
		int inset = diameter/4;
		return new Insets(inset,inset,inset,inset);
	}

	/**
	* Reinitialize the insets parameter with this Border's current Insets. 
	* @param c the component for which this border insets value applies
	* @param insets the object to be reinitialized
	* @return the reinitialized <code>insets</code>
	*/
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		int inset = diameter/4;
		insets.set(inset,inset,inset,inset);
		return insets;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// This works on a copy of the Graphics so that the clip, colour and hint changes do not
		// reach the caller. The copy is disposed at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		// Using width - 1 and height - 1 keeps the right and bottom strokes inside the painted
		// area.
		RoundRectangle2D shape = new RoundRectangle2D.Double(x, y, width - 1, height - 1, diameter, diameter);
		Shape clip = g2d.getClip();
		g2d.setClip(shape);
		g2d.setColor(fillColor);
		g2d.fill(shape);
		g2d.setClip(clip);
		// The hint is set after the fill, so only the outline is antialiased.
		g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		g2d.setColor(lineColor);
		g2d.drawRoundRect(x, y, width - 1, height - 1, diameter, diameter);
		g2d.dispose();
	}

}
