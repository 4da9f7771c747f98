package core.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Provides a glow rendering effect around a given component.
 * 
 * Note: the component is buffered, painted into a buffered image and
 * then this image will be painted, so the layout manager may not always
 * work correctly
 */
public class GlowComponentWrapper extends JComponent {

    protected static Logger logger = Logger.getLogger("Core.advanceUI");
	
	/**
	 * Caches the component together with its glow. It is built on first paint after invalidate(),
	 * then reused.
	 */
	private BufferedImage imgBuffer;
	private int shadowSize = 10;
	
	public GlowComponentWrapper() {
		setBackground(Color.BLACK);
		// We need to be transparent
		setOpaque(false);
		// An empty border of the glow's size keeps the children off the edges, so the glow has
		// room on every side of them. The layout counts it: a 100x40 child gives 120x60.
		setBorder(BorderFactory.createEmptyBorder(shadowSize, shadowSize, shadowSize, shadowSize));
		
		setLayout(new BorderLayout());
	}
	
	@Override
	public void invalidate() {
		imgBuffer = null;
		super.invalidate();
	}
	
	/**
	 * The minimum equals the preferred size so the layout never squeezes out the glow.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	protected void configureGraphics(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	protected BufferedImage getBuffer() {
		if (imgBuffer == null) {
			
			BufferedImage imgForeground = ImageUtilities.createCompatibleImage(getWidth(), getHeight());
	        Graphics2D g2d = imgForeground.createGraphics();
	        configureGraphics(g2d);
			// super.paint renders the children into the image rather than onto the screen.
			super.paint(g2d);
			g2d.dispose();
			
			// Create the shadow/glow
			BufferedImage imgBackground =  ImageEffectUtilities.generateGlow(imgForeground, shadowSize, getBackground(), 1.0f);
			
			imgBuffer = ImageUtilities.createCompatibleImage(getWidth(), getHeight());
			g2d = imgBuffer.createGraphics();
			configureGraphics(g2d);
			// The glow is drawn first and the component over it, so the glow sits behind.
			g2d.drawImage(imgBackground, -shadowSize, -shadowSize, this);
			g2d.drawImage(imgForeground, 0, 0, this);
			g2d.dispose();
		}
		
		return imgBuffer;
	}
	
	@Override
	public void paint(Graphics g) {
        configureGraphics((Graphics2D) g);
		// The cached image is always painted. Changes to the children show only after invalidate()
		// drops the cache.
		g.drawImage(getBuffer(), 0, 0, this);
	}
	
}
