package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

/**
 * An animation engine that moves at one speed from start to end.
 */
public class FastAnimationEngine extends AbstractAnimationEngine {

    public FastAnimationEngine(long duration, TimeUnit unit) {
        super(duration, unit, LinearInterpolator.getInstance());
    }
}
