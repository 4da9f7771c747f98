/*
 * Animates a single clock hand through endless looping cycles as a busy indicator, and dims the
 * whole face while stopped. A lazily built engine loops with no repeat limit; each timing event
 * stores the cycle fraction and repaints, and the superclass's painting reads getHour, which maps
 * that fraction to a hand position from 0 to 59. Speed changes restart a running engine so the new
 * duration takes effect.
 */
package core.ui;

import core.animation.FastAnimationEngine;
import core.animation.IAnimationEngine;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

public class InfinateWaitClock extends AbstractClockComponent {
	private static Logger logger = Logger.getLogger(InfinateWaitClock.class);
	
	private FastAnimationEngine engine;
	private int animationSpeed;
	private TimingHandler hndTiming;
	private double animationProgress = 0.0;
	
	/**
	 * setAnimationSpeed stores 1500 before it first creates the engine, so the engine's first
	 * duration is already 1500 ms.
	 */
	public InfinateWaitClock() {
		setMinimumSize(new Dimension(16, 16));
		setPreferredSize(new Dimension(48, 48));
		setAnimationSpeed(1500);
	}
	
	/**
	 * The guard keeps a second start call on a running clock from restarting the current cycle.
	 */
	public void start() {
		if (!getAnimationEngine().isRunning()) {
			getAnimationEngine().start();
		}
	}
	
	public void stop() {
		getAnimationEngine().stop();
		repaint();
	}
	
	protected TimingHandler getTimingHandler() {
		if (hndTiming == null) {
			hndTiming = new TimingHandler();
		}
		return hndTiming;
	}
	
	public void setAnimationDuration(int iDuration) {
		getAnimationEngine().setDuration(iDuration, TimeUnit.MILLISECONDS);
	}
	
	public IAnimationEngine getAnimationEngine() {
		if (engine == null) {
			engine = new FastAnimationEngine(getAnimationSpeed(), TimeUnit.MILLISECONDS);
			engine.addTimingTarget(new TimingHandler());
			engine.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
			engine.setEndBehavior(Animator.EndBehavior.RESET);
			// INFINITE repeats without limit, and LOOP starts each cycle again from fraction 0.
			engine.setRepeatCount(Animator.INFINITE);
		}
		return engine;
	}
	
	protected void prepareAnimator() {
		IAnimationEngine engine = getAnimationEngine();
		if (engine.isRunning()) {
			engine.stop();
		}
		engine.start();
	}
	
	/**
	 * A running engine is stopped before the duration changes and started again afterward; an idle
	 * engine only gets the new duration.
	 */
	public void setAnimationSpeed(int time) {
		animationSpeed = time;
		boolean restart = false;
		if (getAnimationEngine().isRunning()) {
			getAnimationEngine().stop();
			restart = true;
		}
		getAnimationEngine().setDuration(time, TimeUnit.MILLISECONDS);
		if (restart) {
			getAnimationEngine().start();
		}
	}
	
	public int getAnimationSpeed() {
		return animationSpeed;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Composite comp = g2d.getComposite();
		// When idle, everything the superclass paints is blended at 25% alpha; the original
		// composite is restored afterwards so later painting with this Graphics is unaffected.
		if (!isRunning()) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		}
		super.paintComponent(g);
		g2d.setComposite(comp);
	}
	
	public boolean isRunning() {
		return getAnimationEngine().isRunning();
	}
	
	protected void paintHour(Graphics2D g2d, int time) {
		// The stroke is saved and restored so the 2-pixel round stroke stays limited to the hand.
		Stroke stroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(getForeground());
        paintHand(g2d, time, 1f);
        g2d.setStroke(stroke);
	}
	
	protected void paintMinute(Graphics2D g2d, int time) {
	}
	
	protected void paintSecond(Graphics2D g2d, int time) {
	}
	
	public int getHour() {
		// Scales the fraction to 0..59; for example, a fraction of 0.5 gives round(29.5) = 30.
		return (int) Math.round(59 * animationProgress);
    }
	
	public int getMinute() {
		return 0;
	}
	
	public int getSecond() {
        return 0;
	}
	
	protected class TimingHandler extends TimingTargetAdapter {
    	/**
    	 * {@inheritDoc}
    	 */
		@Override
		public void timingEvent(Animator source, double fraction) {
			// Stores the fraction that getHour reads and schedules a repaint for every frame.
			animationProgress = fraction;
			invalidate();
			repaint();
		}
    }
}
