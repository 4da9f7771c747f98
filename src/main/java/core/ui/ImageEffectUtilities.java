package core.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ImageEffectUtilities {

    /**
     * A blurred silhouette of the image's opaque pixels in the colour and alpha given, <tt>size</tt> pixels larger on
     * every side, so it lines up with the image when drawn at <tt>-size, -size</tt>.
     */
    public static BufferedImage generateGlow(BufferedImage img, int size, Color color, float alpha) {
        int width = img.getWidth() + size * 2;
        int height = img.getHeight() + size * 2;
        float[] mask = new float[width * height];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                mask[(y + size) * width + x + size] = (img.getRGB(x, y) >>> 24) / 255f;
            }
        }
        mask = blur(mask, width, height, size, 1, 0);
        mask = blur(mask, width, height, size, 0, 1);

        BufferedImage glow = ImageUtilities.createCompatibleImage(width, height);
        int rgb = color.getRGB() & 0xFFFFFF;
        float strength = alpha * color.getAlpha() / 255f;
        for (int i = 0; i < mask.length; i++) {
            int a = Math.min(255, Math.round(mask[i] * strength * 255));
            glow.setRGB(i % width, i / width, (a << 24) | rgb);
        }
        return glow;
    }

    /**
     * A box blur of the given radius along one axis.
     */
    private static float[] blur(float[] values, int width, int height, int radius, int dx, int dy) {
        float[] result = new float[values.length];
        int span = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int sx = x + i * dx;
                    int sy = y + i * dy;
                    if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                        sum += values[sy * width + sx];
                    }
                }
                result[y * width + x] = sum / span;
            }
        }
        return result;
    }
}
