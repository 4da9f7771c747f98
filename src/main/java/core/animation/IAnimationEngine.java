package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTarget;

/**
 * Drives timing targets over a duration. Settings changed while the engine runs apply from its next start.
 */
public interface IAnimationEngine {

    void setDuration(long duration, TimeUnit unit);

    void setRepeatBehavior(Animator.RepeatBehavior behavior);

    void setEndBehavior(Animator.EndBehavior behavior);

    /**
     * @param count the number of cycles, or {@link Animator#INFINITE}
     */
    void setRepeatCount(long count);

    void addTimingTarget(TimingTarget target);

    boolean isRunning();

    void start();

    void stop();
}
