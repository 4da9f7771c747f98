package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;

/**
 * An animation engine that eases in at the start and out at the end.
 */
public class SlowInSlowOutAnimationEngine extends AbstractAnimationEngine {

    public SlowInSlowOutAnimationEngine(long duration, TimeUnit unit) {
        super(duration, unit, new AccelerationInterpolator(0.3, 0.3));
    }
}
