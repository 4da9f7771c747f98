/*
 * Keeps the animation settings and timing targets in fields and turns them into a new Timing
 * Framework animator on every start. All engines share one lazily built Swing timer source that
 * ticks every 15 milliseconds. stop discards the current animator, so isRunning reads false until
 * the next start.
 */
package core.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Interpolator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

/**
 * An animation engine on the Timing Framework, ticked by a Swing timer so that its targets are called on the event
 * dispatch thread. A Timing Framework animator can't be changed once built, nor started again until its stop has
 * completed, so every start builds a fresh animator from the current settings.
 */
public abstract class AbstractAnimationEngine implements IAnimationEngine {

    /**
     * Shared by every engine and built on first use under the class lock, so concurrent first
     * calls still create only one source.
     */
    private static TimingSource timingSource;

    private final Interpolator interpolator;
    private final List<TimingTarget> targets = new ArrayList<TimingTarget>(2);
    private long duration;
    private TimeUnit unit;
    /**
     * Defaults are reverse on repeat, hold the end value and one cycle; with one cycle the reverse
     * behaviour has no effect.
     */
    private Animator.RepeatBehavior repeatBehavior = Animator.RepeatBehavior.REVERSE;
    private Animator.EndBehavior endBehavior = Animator.EndBehavior.HOLD;
    private long repeatCount = 1;
    private Animator animator;

    protected AbstractAnimationEngine(long duration, TimeUnit unit, Interpolator interpolator) {
        this.interpolator = interpolator;
        setDuration(duration, unit);
    }

    protected static synchronized TimingSource getTimingSource() {
        if (timingSource == null) {
            timingSource = new SwingTimerTimingSource(15, TimeUnit.MILLISECONDS);
            // init starts the source ticking; without it no animator built on it would advance.
            timingSource.init();
        }
        return timingSource;
    }

    @Override
    public void setDuration(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }

    @Override
    public void setRepeatBehavior(Animator.RepeatBehavior behavior) {
        this.repeatBehavior = behavior;
    }

    @Override
    public void setEndBehavior(Animator.EndBehavior behavior) {
        this.endBehavior = behavior;
    }

    @Override
    public void setRepeatCount(long count) {
        this.repeatCount = count;
    }

    @Override
    public void addTimingTarget(TimingTarget target) {
        targets.add(target);
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void start() {
        // Stopping first keeps the previous animator from calling the same targets alongside the
        // new one.
        stop();
        // Targets are passed in as they stand now; one added later reaches only the animator of a
        // later start.
        animator = new Animator.Builder(getTimingSource())
                .setDuration(duration, unit)
                .setInterpolator(interpolator)
                .setRepeatBehavior(repeatBehavior)
                .setEndBehavior(endBehavior)
                .setRepeatCount(repeatCount)
                .addTargets(targets)
                .build();
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.stop();
            // Clearing the reference makes isRunning false and lets stop be called again without
            // effect.
            animator = null;
        }
    }
}
