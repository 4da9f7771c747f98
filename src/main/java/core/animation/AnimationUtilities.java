package core.animation;

public class AnimationUtilities {

    /**
     * The value the fraction of the way from start to end.
     */
    public static float calculateProgress(float start, float end, double fraction) {
        return (float) (start + (end - start) * fraction);
    }
}
