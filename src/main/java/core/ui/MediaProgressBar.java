/*
 * Progress bar that eases its displayed value toward each new target instead of jumping, and hands
 * all drawing to a pluggable painter. setValue clamps the request and records the start and target
 * values, prepareAnimator restarts the engine, and TimingHandler interpolates between the two on
 * each frame. It writes each result through the superclass's setValue, so the override is not
 * entered again. With animation turned off, values are applied at once.
 */
package core.ui;

import core.animation.IAnimationEngine;
import core.animation.SlowOutAnimationEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.concurrent.TimeUnit;

import javax.swing.JProgressBar;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

public class MediaProgressBar extends JProgressBar {
   
    private int iPreviousValue;
    private int iCurrentValue;
    private int iTargetValue;
    
    private TimingHandler hndTiming;
    private MediaProgressBarPainter painter;

    private IAnimationEngine engine;
    
    private boolean animated;

    public MediaProgressBar() {
        setPreferredSize(new Dimension(200, 20));
        setMinimumSize(new Dimension(20, 20));
        setOpaque(false);
        setBackground(Color.WHITE);
        setPainter(new DefaultMediaProgressBarPainter());
        
        setAnimated(true);
    }
    
    public void setAnimated(boolean animated) {
    	this.animated = animated;
    }
    
    public boolean isAnimated() {
    	return animated;
    }
    
    @Override
    public void setValue(int iValue) {
    	// Clamping happens before the comparison, so a request of 150 on a 0..100 bar is treated
    	// as 100.
    	if (iValue > getMaximum()) {
    		iValue = getMaximum();
    	} else if (iValue < getMinimum()) {
    		iValue = getMinimum();
    	}
        if (iValue != iTargetValue) {
        	if (isAnimated()) {
        		// The new animation starts from the value currently on screen, so a target change
        		// in mid-animation continues from there.
        		iPreviousValue = iCurrentValue;
        		iTargetValue = iValue;
        		prepareAnimator();
        	} else {
        		iCurrentValue = iValue;
                super.setValue(iCurrentValue);
        	}
            repaint();
        }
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
            // The default duration is 500 ms; setAnimationDuration changes it.
            engine = new SlowOutAnimationEngine(500L, TimeUnit.MILLISECONDS);
            engine.addTimingTarget(getTimingHandler());
        }
        return engine;
    }

    protected void prepareAnimator() {
        IAnimationEngine engine = getAnimationEngine();
        if (engine.isRunning()) {
            engine.stop();
        }
        if (isAnimated()) {
            engine.start();
        }
    }

    protected double getProgress() {
        // Fraction of the range that is filled; a value of 30 on a 0..120 bar gives 0.25.
        return (double) (getValue() - getMinimum()) / (getMaximum() - getMinimum());
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (getPainter() != null) {
        	getPainter().paintMediaProgressBar(this, (Graphics2D) g);
        }
    }

    @Override
    public void paint(Graphics g) {
        // Calling paintComponent directly skips Swing's border and child painting, so the painter
        // draws the whole bar.
        paintComponent(g);
    }

    public MediaProgressBarPainter getPainter() {
        return painter;
    }

    public void setPainter(MediaProgressBarPainter barPainter) {
        if (painter == null || !painter.equals(barPainter)) {
            painter = barPainter;
            invalidate();
            repaint();
        }
    }
    
    protected class TimingHandler extends TimingTargetAdapter {

        /**
         * {@inheritDoc}
         */
        @Override
        public void timingEvent(Animator source, double fraction) {
            if (iPreviousValue < iTargetValue) {
                int iDistance = iTargetValue - iPreviousValue;
                // Linear interpolation truncated toward zero: rising from 20 to 80 at fraction 0.5
                // gives 50, and falling from 80 to 20 at fraction 0.25 gives 65.
                iCurrentValue = (int) (iPreviousValue + (iDistance * fraction));
            } else {
                int iDistance = iPreviousValue - iTargetValue;
                iCurrentValue = (int) (iPreviousValue - (iDistance * fraction));
            }
            MediaProgressBar.super.setValue(iCurrentValue);
            repaint();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void begin(Animator source) {
            iPreviousValue = iCurrentValue;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void end(Animator source) {
            iPreviousValue = iCurrentValue;
            // setValue acts only on a clamped value that differs from iTargetValue, so this call
            // starts another animation only when a changed range now clamps the target to
            // something else.
            setValue(iTargetValue);
        }
    }
}
