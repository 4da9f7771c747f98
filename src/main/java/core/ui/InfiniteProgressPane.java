/*
 * Draws a ring of ticks as an indeterminate spinner: one highlighted tick steps around the ring,
 * followed by a fading tail of the ticks it just left. A looping engine drives ProgressEffect,
 * which turns the cycle fraction into highlightTick and grows tailLength, and paintComponent reads
 * those two fields to render the ring into an off-screen radius-square image centred in the panel.
 * The constructor ends with stop, so a new pane is idle and shows only the faint background ticks.
 */
package core.ui;

import core.animation.FastAnimationEngine;
import core.animation.IAnimationEngine;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

public class InfiniteProgressPane extends JPanel  {
	private int radius;
	private int tickCount;

	private double progress = 0.0;
	private int cycleDuration = 1000;

	private FastAnimationEngine engine;
	private int highlightTick = 0;
	private Color tickColor;
	private Color tickHighlightColor;
	private int tailLength = 0;
	private float backgroundAlpha;
	private float maxTailLength = 0.5f;
	private BufferedImage imgBuffer;

	public InfiniteProgressPane() {
		initComponents();
		setRadius(40);
		setTickCount(12);
		setCycleDuration(1000);
		setTickColor(Color.LIGHT_GRAY);
		setTickHighlightColor(Color.BLACK);
		setBackgroundAlpha(0.25f);
		setMaxTailLength(0.5f);
		stop();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// The ring image is radius pixels on a side, so the preferred and minimum sizes equal the
		// radius, not twice it.
		return new Dimension(getRadius(), getRadius());
	}
	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	public float getMaxTailLength() {
		return maxTailLength;
	}
	
	public void setMaxTailLength(float length) {
		// Only values strictly between 0 and 1 are accepted. The value is a fraction of the tick
		// count, so 0.5 of 12 ticks allows a tail of 6.
		if (maxTailLength != length && length > 0f && length < 1f) {
			maxTailLength = length;
			repaint();
		}
	}
	
	public void start() {
		if (!getAnimationEngine().isRunning()) {
			progress = 0d;
			getAnimationEngine().start();
		}
	}
	
	public void stop() {
		getAnimationEngine().stop();
		repaint();
	}
	
	public void setRunning(boolean running) {
		if (running) {
			start();
		} else {
			stop();
		}
	}
	
	public boolean isRunning() {
		return getAnimationEngine().isRunning();
	}

	public void setBackgroundAlpha(float alpha) {
		if (alpha != backgroundAlpha) {
			backgroundAlpha = alpha;
			repaint();
		}
	}
	
	public float getBackgroundAlpha() {
		return backgroundAlpha;
	}
	
	public void setTickHighlightColor(Color color) {
		if (tickHighlightColor == null || !tickHighlightColor.equals(color)) {
			tickHighlightColor = color;
			repaint();
		}
	}
	
	public Color getTickHighlightColor() {
		return tickHighlightColor;
	}
	
	public void setTickColor(Color color) {
		if (tickColor == null || !tickColor.equals(color)) {
			tickColor = color;
			repaint();
		}
	}
	
	public Color getTickColor() {
		return tickColor;
	}

	protected IAnimationEngine getAnimationEngine() {
		if (engine == null) {
			engine = new FastAnimationEngine(cycleDuration, TimeUnit.MILLISECONDS);
			engine.addTimingTarget(new ProgressEffect());
			engine.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
			engine.setRepeatCount(Animator.INFINITE);
		}
		return engine;
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
	}

	private void initComponents() {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// The 400 by 300 gaps do not affect the sizes this panel reports, because getPreferredSize
		// and getMinimumSize are overridden.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 400, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE)
				);
	}
	
	public void setRadius(int value) {
		if (radius != value) {
			int old = radius;
			radius = value;
			firePropertyChange("radius", old, radius);
		}
	}
	
	public int getRadius() {
		return radius;
	}

	public void setTickCount(int tickCount) {
		this.tickCount = tickCount;
	}

	public int getTickCount() {
		return tickCount;
	}
	
	/**
	 * Angle 0 is at the top and angles increase counter-clockwise on screen. With radius 40 the
	 * centre is (20, 20) and the reach is 20 - 4 = 16, so angle 0 gives (20, 4) and angle 90 gives
	 * (4, 20).
	 */
	protected Point calculateOutterPoint(float angel) {
		int radius = getRadius();
		int x = Math.round(radius / 2);
		int y = Math.round(radius / 2);
		double rads = Math.toRadians(angel + 90f);
		int fullLength = Math.round(radius / 2f) - 4;
		int xPos = Math.round((float) (x + Math.cos(rads) * fullLength));
		int yPos = Math.round((float) (y - Math.sin(rads) * fullLength));
		
		return new Point(xPos, yPos);
    }
	
	/**
	 * Steps back toward the centre by radius / 6; for radius 40 and angle 0 that is 6.67 pixels,
	 * so the tick runs from (20, 4) to (20, 11).
	 */
	protected Point calculateInnerPoint(float angel) {
		Point outterPoint = calculateOutterPoint(angel);
		int radius = getRadius();
		double rads = Math.toRadians(angel + 90f);
		float inner = radius / 6f;
		int startX = Math.round((float) (outterPoint.x - Math.cos(rads) * inner));
		int startY = Math.round((float) (outterPoint.y + Math.sin(rads) * inner));
		
		return new Point(startX, startY);
    }

	protected void paintTick(Graphics2D g2d, float angel) {
		Point startPoint = calculateOutterPoint(angel);
		Point endPoint = calculateInnerPoint(angel);
		paintTick(g2d, startPoint, endPoint);
	}

	protected void paintTick(Graphics2D g2d, Point startPoint, Point endPoint) {
		float strokeWidth = radius / 13.3f;
		

        g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;
		
		RenderingHints renderingHints = g2d.getRenderingHints();
		GraphicsUtilities.applyQualityRenderingHints(g2d); 
		
		Insets insets = getInsets();
		
		int width = getWidth() - (insets.left + insets.right);
		int height = getHeight() - (insets.top + insets.bottom);
		
		int radius = getRadius();
		
		int x = Math.round((width / 2) + insets.left);
		int y = Math.round((height / 2) + insets.top);
		
		// A new buffer is built on every paint, sized to match the 0..radius coordinates that
		// calculateOutterPoint produces.
		BufferedImage imgBuffer = new BufferedImage(radius, radius, BufferedImage.TYPE_INT_ARGB);
    	Graphics2D gBuf = imgBuffer.createGraphics();
    	
    	gBuf.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
    	gBuf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getBackgroundAlpha()));
    	
		gBuf.setColor(getTickColor());
		
		float tickInterval = 360f / getTickCount();
		
		for (int tick = 0; tick < getTickCount(); tick++) {
			if (tick != highlightTick) {
				paintTick(gBuf, (tickInterval * tick));
			}
		}

		// The highlight and tail are painted only while the engine runs.
		if (getAnimationEngine().isRunning()) {
			gBuf.setColor(getTickHighlightColor());
			gBuf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			paintTick(gBuf, (tickInterval * highlightTick));
			
			// Fading tail behind the highlighted tick
			for (int index = 0; index < tailLength; index++) {

				// Tail ticks have higher indexes than the highlight, which are the positions it
				// has just left, since the index counts down. Indexes past the tick count still
				// land on the ring because angles beyond 360 degrees wrap in the trigonometry.
				int tick = highlightTick + (index + 1);
				
				if (tick < 0) {
					tick += getTickCount();
				}
				
				// Alpha falls linearly along the tail: with tailLength 6, index 0 is drawn at 6/6
				// = 1.0 and index 5 at 1/6.
				float alpha = (float) (tailLength - (index)) / (float)tailLength;
				gBuf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				
				paintTick(gBuf, tickInterval * tick);
			}
		}
		
    	gBuf.dispose();
    	
    	x -= (imgBuffer.getWidth() / 2);
		y -= (imgBuffer.getHeight() / 2);
		
		g2d.drawImage(imgBuffer, x, y, this);
		// Restores the hints saved before applyQualityRenderingHints, leaving the caller's
		// Graphics as it was.
		g2d.setRenderingHints(renderingHints);
	}

	public void setCycleDuration(int duration) {
		// Equal values are ignored, so the constructor's call with 1000 changes nothing; the
		// engine is first built later, in stop, with that duration.
		if (duration != cycleDuration) {
			cycleDuration = duration;
			getAnimationEngine().setDuration(cycleDuration, TimeUnit.MILLISECONDS);
		}
	}

	public int getCycleDuration() {
		return cycleDuration;
	}
	
	protected class ProgressEffect extends TimingTargetAdapter {
        
        public ProgressEffect() {
        }
        
        public void timingEvent(Animator source, double value) {
        	// Inverting the fraction makes the highlight index count down, so it moves clockwise
        	// on screen. With 12 ticks, a value of 0.25 gives progress 0.75 and tick 9, and a
        	// value of 0 gives tick 12, which sits at 360 degrees, the same spot as tick 0.
        	progress = 1.0 - value;
        	int mainTick = (int) Math.round(getTickCount() * progress);
        	
        	if (mainTick != highlightTick) {
        		highlightTick = mainTick;
	    		repaint();
	    		
	    		// The tail grows by one tick per highlight step, up to round(tickCount *
	    		// getMaxTailLength()), and only while the highlight is strictly between 0 and the
	    		// tick count; nothing here shortens it.
	    		int maxTailLength = Math.round(getTickCount() * getMaxTailLength());
	    		
	    		if (tailLength < maxTailLength && (highlightTick > 0 && highlightTick < getTickCount())) {
	    			tailLength += 1;
	    		}
        	}
        	
        	revalidate();
    		repaint();
        }
    } 
}
