package core.ui;

import java.awt.Color;

public class ColorUtilities {

    /**
     * The colour with the given alpha, a fraction from 0 (clear) to 1 (opaque).
     */
    public static Color applyAlpha(Color color, float alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * alpha));
    }

    /**
     * Moves each channel the fraction of the way towards black.
     */
    public static Color darken(Color color, double fraction) {
        double keep = 1 - fraction;
        return new Color((int) (color.getRed() * keep), (int) (color.getGreen() * keep),
                (int) (color.getBlue() * keep), color.getAlpha());
    }

    /**
     * Moves each channel the fraction of the way towards white.
     */
    public static Color brighten(Color color, double fraction) {
        return new Color(towardsWhite(color.getRed(), fraction), towardsWhite(color.getGreen(), fraction),
                towardsWhite(color.getBlue(), fraction), color.getAlpha());
    }

    private static int towardsWhite(int channel, double fraction) {
        return (int) (channel + (255 - channel) * fraction);
    }
}
