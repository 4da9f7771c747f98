/*
 * Label that renders its text as filled glyph shapes with a faint stroked edge, and caches the
 * result in an image the size of the label. getOutline rebuilds the cache once the listener has
 * cleared it or the size has changed, and paint copies the image in place of JLabel's own
 * painting.
 */
package core.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class OutlineLabel extends JLabel {
	private Logger logger = Logger.getLogger("Core.advanceUI");
	
	private BufferedImage imgBuffer;
	
	public OutlineLabel() {
		this.setVerticalAlignment(JLabel.CENTER);
		this.setHorizontalAlignment(JLabel.CENTER);
		
		// Drop the cached image whenever something affecting the rendering changes
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String name = evt.getPropertyName();
				logger.debug("name = " + name);
				// The cached image is rebuilt after one of these four properties changes, or once the
				// label's size differs from the image's.
				if (name.equals("text") || name.equals("foreground") || 
						name.equals("background") || name.equals("font")) {
					imgBuffer = null;
				}
			}
		});
	}
	
	protected void configureGraphics(Graphics2D g2d) {
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	}
	
	protected BufferedImage getOutline() {
		// The image is built in two passes: the glyphs are drawn at the top-left of a scratch
		// image, and that image is then copied into the cache at the position Swing's label layout
		// gives the text.
		if (imgBuffer == null || imgBuffer.getWidth() != getWidth() || imgBuffer.getHeight() != getHeight()) {
		
			String text = this.getText();
			
			if (text == null) {
				text = "";
			}
		
			BufferedImage imgOutline = ImageUtilities.createCompatibleImage(this.getWidth(), this.getHeight());
	    	Graphics2D g2d = imgOutline.createGraphics();
	    	
			this.configureGraphics(g2d);
			
			GlyphVector gv = this.getFont().createGlyphVector(g2d.getFontRenderContext(), text);
			Font font = this.getFont();
			FontMetrics fm = g2d.getFontMetrics(font);
			// The outline width grows with font size but never falls below 1.75 pixels: a 60-point
			// font gets 2.5, and a 12-point font gets 1.75.
			g2d.setStroke(new BasicStroke(Math.max(1.75f, font.getSize()/24f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			
			// Using the ascent as the baseline puts the text's ascent line at y = 0 of the scratch
			// image.
			float y = fm.getAscent();
			
			Shape outline = gv.getOutline(0.0f, y);
			g2d.setPaint(this.getForeground());
			g2d.fill(outline);
			
			// The edge is stroked after the fill, in the background colour at 25% alpha, so half
			// of its width overlaps the filled glyphs.
			g2d.setPaint(ColorUtilities.applyAlpha(this.getBackground(), 0.25f));
			
			g2d.draw(outline);
			
			g2d.dispose();
			
			imgBuffer = ImageUtilities.createCompatibleImage(this.getWidth(), this.getHeight());
			
			g2d = imgBuffer.createGraphics();
			
			this.configureGraphics(g2d);
	    	 
			Rectangle viewR = new Rectangle(0, 0, getWidth(), getHeight());
			Rectangle iconR = new Rectangle();
			Rectangle textR = new Rectangle();
		    // No icon is passed, so only the text rectangle is laid out and an icon set on the
		    // label is not drawn; the alignment and text position properties still apply.
		    SwingUtilities.layoutCompoundLabel(this,
		            this.getFontMetrics(this.getFont()),
		            text,
		            null,
		            this.getVerticalAlignment(),
		            this.getHorizontalAlignment(),
		            this.getVerticalTextPosition(),
		            this.getHorizontalTextPosition(),
		            viewR,
		            iconR,
		            textR,
		            0);
		    
		    logger.debug("viewR = " + viewR);
		    logger.debug("iconR = " + iconR);
		    logger.debug("textR = " + textR);
			
			g2d.drawImage(imgOutline, textR.x, textR.y, this);
			g2d.dispose();
		}
		
		return imgBuffer;
	}
	
	@Override
	public void paint(Graphics g) {
		this.configureGraphics((Graphics2D)g);
		
		// The rendering hints are also set on the caller's Graphics, and the image is drawn at the
		// origin because it already covers the whole label.
		g.drawImage(this.getOutline(), 0, 0, this);
	}
}
