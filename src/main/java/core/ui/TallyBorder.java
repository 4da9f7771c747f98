/*
 * Marks one chosen edge of a component with two parallel one-pixel lines two pixels apart. When
 * the cell-border flag is set, it also draws a single line along the right edge. Insets reserve
 * three pixels on the chosen edge only. Painting dims the lines to half opacity for a disabled
 * component and restores the caller's composite and rendering hints.
 */
package core.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class TallyBorder implements Border {

	public static enum Edge {
		Top, Left, Right, Bottom
	};

	public Color foreground;
	private boolean drawCellBorder;
	
	private Edge edge;

	/**
	 * Each other constructor runs this first and then overrides single settings, so the defaults
	 * are the table grid color, the top edge and a drawn cell border.
	 */
	public TallyBorder() {
		setForeground(UIManager.getColor("Table.gridColor"));
		drawCellBorder = true;
		setEdge(Edge.Top);
	}
	
	public TallyBorder(Color foreground) {
		this();
		setForeground(foreground);
	}
	
	public TallyBorder(Edge edge) {
		this();
		setEdge(edge);
	}
	
	public TallyBorder(Color foreground, Edge edge) {
		this();
		setForeground(foreground);
		setEdge(edge);
	}
	
	public TallyBorder(boolean drawCellBorder) {
		this();
		setDrawCellBorder(drawCellBorder);
	}

	public TallyBorder(Color foreground, boolean drawCellBorder) {
		this();
		setForeground(foreground);
		setDrawCellBorder(drawCellBorder);
	}

	public void setEdge(Edge edge) {
		this.edge = edge;
	}

	public Edge getEdge() {
		return edge;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setDrawCellBorder(boolean drawCellBorder) {
		this.drawCellBorder = drawCellBorder;
	}

	public boolean drawCellBorder() {
		return drawCellBorder;
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();
		GraphicsUtilities.applyQualityRenderingHints(g2d);
		Composite comp = g2d.getComposite();
		if (!c.isEnabled()) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		}
		g2d.setColor(getForeground());
		// For the Bottom edge of a 40-pixel-tall area at y 0, the lines go at rows 37 and 39,
		// inside the 3-pixel inset.
		switch (getEdge()) {
			case Top:
				g2d.drawLine(x, y, x+width-1, y);
				g2d.drawLine(x, y+2, x+width-1, y+2);
				break;
			case Bottom:
				g2d.drawLine(x, y+height-3, x+width-1, y+height-3);
				g2d.drawLine(x, y+height-1, x+width-1, y+height-1);
				break;
			case Left:
				g2d.drawLine(x, y, x, y+height-1);
				g2d.drawLine(x+2, y, x+2, y+height-1);
				break;				
			case Right:
				g2d.drawLine(x+width-1, y, x+width-1, y+height-1);
				g2d.drawLine(x+width-3, y, x+width-3, y+height-1);
				break;
		}
		// This line sits in the last column, so with the Right edge it overlaps the outer tally
		// line; with the other edges no inset is reserved for it.
		if (drawCellBorder()) {
			g2d.drawLine(x+width-1, y, x+width-1, y+height-1);
		}
		g2d.setComposite(comp);
		g2d.setRenderingHints(hints);
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		
		// A new Insets is built on each call with only the chosen edge set to 3, covering lines
		// drawn at offsets 0 and 2.
		Insets insets = new Insets(0, 0, 0, 0);
		switch (getEdge()) {
			case Top:
				insets.top = 3;
				break;
			case Bottom:
				insets.bottom = 3;
				break;
			case Left:
				insets.left = 3;
				break;				
			case Right:
				insets.right = 3;
				break;
		}
		
		return insets;
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	@Override
	public boolean isBorderOpaque() {
		return false;
	}

}
