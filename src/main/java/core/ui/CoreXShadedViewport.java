/*
 * Fills the viewport with a vertical gradient from its background color at the top to
 * ColorUtilities.darken of that color by 0.25 at the bottom. The fill is done in paintComponent,
 * before the child view is painted. The inherited paint then draws the edge shadows over the
 * result. Graphics state is saved before and restored after the quality hints and paint are
 * applied.
 */
package core.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;

public class CoreXShadedViewport
   extends CoreXShadowedViewport {
    /**
     * Public and mutable; the constructor reads it, so a new value applies only to viewports
     * created after the change.
     */
    public static Color BACKGROUND_COLOR = new Color(84, 126, 182);

    //~ Constructors ---------------------------------------------------------------------------------------------------
    
    /**
     * Creates a new CoreXShadedViewport object.
     */
    public CoreXShadedViewport() {
        setBackground(BACKGROUND_COLOR);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        GraphicsUtilities.saveGraphicsState(g2d);
        GraphicsUtilities.applyQualityRenderingHints(g2d);
        Rectangle bounds = UIUtilities.getSafeBounds(this);
        Color background = getBackground();
        LinearGradientPaint lgp = new LinearGradientPaint(new Point(bounds.x, bounds.y), new Point(bounds.x, bounds.y + bounds.height), new float[] {
                    0F, 1F
                }, new Color[] {
                    background, ColorUtilities.darken(background, 0.25)
                });
        g2d.setPaint(lgp);
        g2d.fill(bounds);
        GraphicsUtilities.restoreGraphicsState(g2d);
    }
}
