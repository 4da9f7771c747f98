/*
 * Sets quality rendering hints and keeps a save and restore pair for Graphics2D state. Saved state
 * is held per context object in a static weak map, so restoreGraphicsState must get the same
 * instance that was saved. A second save before a restore replaces the first, and a restore with
 * nothing saved does nothing.
 */
package core.ui;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Map;
import java.util.WeakHashMap;

public class GraphicsUtilities {

    /**
     * Weak keys let a context that is dropped without a restore be collected along with its entry.
     */
    private static final Map<Graphics2D, State> STATES = new WeakHashMap<Graphics2D, State>();

    public static void applyQualityRenderingHints(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Remembers the paint, colour, stroke, composite, font, hints and transform of the graphics context.
     */
    public static void saveGraphicsState(Graphics2D g2d) {
        STATES.put(g2d, new State(g2d));
    }

    /**
     * Puts back what {@link #saveGraphicsState(Graphics2D)} remembered for the graphics context.
     */
    public static void restoreGraphicsState(Graphics2D g2d) {
        // Removing the entry means each save is restored at most once.
        State state = STATES.remove(g2d);
        if (state != null) {
            state.restore(g2d);
        }
    }

    private static class State {

        private final Paint paint;
        private final Color color;
        private final Stroke stroke;
        private final Composite composite;
        private final Font font;
        private final RenderingHints hints;
        private final AffineTransform transform;

        State(Graphics2D g2d) {
            paint = g2d.getPaint();
            color = g2d.getColor();
            stroke = g2d.getStroke();
            composite = g2d.getComposite();
            font = g2d.getFont();
            // Kept as its own copy so hints set on the context after the save cannot change what
            // is restored.
            hints = (RenderingHints) g2d.getRenderingHints().clone();
            transform = g2d.getTransform();
        }

        void restore(Graphics2D g2d) {
            // Colour goes before paint because setColor also replaces the paint; the other order
            // would turn a saved gradient paint back into a plain colour.
            g2d.setColor(color);
            g2d.setPaint(paint);
            g2d.setStroke(stroke);
            g2d.setComposite(composite);
            g2d.setFont(font);
            g2d.setRenderingHints(hints);
            g2d.setTransform(transform);
        }
    }
}
