package core.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class DoubleLineBorder implements Border {

    /**
     * Public as well as settable through setForeground; painting reads it through getForeground.
     */
    public Color foreground;
    private boolean drawCellBorder;
    
    public enum Edge {
    	Top,
    	Left,
    	Right,
    	Bottom,
    }
    
    private Edge edge;
    
    public DoubleLineBorder() {
        setForeground(UIManager.getColor("Table.gridColor"));
        
    	drawCellBorder = true;
    	
        setEdge(Edge.Top);
    }
    
    public DoubleLineBorder(Color foreground) {
    	this();
    	setForeground(foreground);
    }
    
    public DoubleLineBorder(Edge edge) {
    	this();
    	setEdge(edge);
    }
        
    public DoubleLineBorder(Color foreground, Edge edge) {
    	this();
    	setForeground(foreground);
    	setEdge(edge);
    }
    
    public DoubleLineBorder(Edge edge, boolean drawCellBorder) {
    	this();
    	setEdge(edge);
    	setDrawCellBorder(drawCellBorder);
    }
    
    public DoubleLineBorder(Color foreground, Edge edge, boolean drawCellBorder) {
    	this();
    	setForeground(foreground);
    	setEdge(edge);
    	setDrawCellBorder(drawCellBorder);
    }
    
    public DoubleLineBorder(boolean drawCellBorder) {
    	this();
    	setDrawCellBorder(drawCellBorder);
    }
    
    public DoubleLineBorder(Color foreground, boolean drawCellBorder) {
    	this();
    	setForeground(foreground);
    	setDrawCellBorder(drawCellBorder);
    }
    
    public void setEdge(Edge value) {
    	this.edge = value;
    }
    
    public Edge getEdge() {
    	return edge;
    }
    
    public void setForeground(Color value) {
        foreground = value;
    }
    
    public Color getForeground() {
        return foreground;
    }

    public void setDrawCellBorder(boolean value) {
    	this.drawCellBorder = value;
    }
    
    public boolean drawCellBorder() {
    	return drawCellBorder;
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D)g.create();
        
        // Half opacity for disabled components, applied to every line drawn below.
        if (!c.isEnabled()) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        }

        g2d.setColor(getForeground());
        // The lines are 3 apart: for Top they are at y and y+3, and for Bottom at y+height-4 and
        // y+height-1, all inside the 4-pixel inset.
        int gap = 3;
        switch (getEdge()) {
        	case Top:
                g2d.drawLine(x, y, x + width - 1, y);
                g2d.drawLine(x, y + gap, x + width - 1, y + gap);
        		break;
        		
        	case Bottom:
                g2d.drawLine(x, y + height - gap - 1, x + width - 1, y + height - gap - 1);
                g2d.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        		break;
        		
        	case Left:
                g2d.drawLine(x, y, x, y + height - 1);
                g2d.drawLine(x + gap, y, x + gap, y + height - 1);
                break;
                
        	case Right:
                g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
                g2d.drawLine(x + width - gap - 1, y, x + width - gap - 1, y + height - 1);
		}

        // The cell line is drawn at the right edge whatever edge is chosen; with Right it lands on
        // the outer of the two lines.
        if (drawCellBorder()) {
	        g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }

        g2d.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Only the chosen edge reserves 4 pixels: the two lines, 3 pixels apart, lie within it.
        Insets insets = new Insets(0, 0, 0, 0);
        // Each edge reserves exactly 4 pixels on its own side and 0 on the others.
        switch (getEdge()) {
        	case Top:
        		insets.top = 4;
        		break;
        		
        	case Bottom:
        		insets.bottom = 4;
        		break;
        		
        	case Left:
        		insets.left = 4;
        		break;
        		
        	case Right:
        		insets.right = 4;
        		break;
		}
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        // False because only the lines are painted; the rest of the inset area is left untouched.
        return false;
    }
}
