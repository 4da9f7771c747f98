package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;

/**
 * An animation engine that starts at full speed and eases out at the end.
 */
public class SlowOutAnimationEngine extends AbstractAnimationEngine {

    public SlowOutAnimationEngine(long duration, TimeUnit unit) {
        super(duration, unit, new AccelerationInterpolator(0, 0.5));
    }
}
