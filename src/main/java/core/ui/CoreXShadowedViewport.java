/*
 * After the child view is painted, overlays fading inner shadows on all four edges, controlled by
 * bound properties for on/off, color and thickness. Each setter fires a property change and
 * repaints only when the value differs from the current one. Each shadow is a Shade trapezoid
 * filled with a linear gradient from the shadow color at the edge to the same color at zero alpha,
 * thickness pixels inward. The slanted ends let neighbouring shadows meet along the corner
 * diagonals. One path per axis is built and then transformed again to reach the opposite edge.
 */
package core.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

import javax.swing.JViewport;

public class CoreXShadowedViewport
   extends JViewport {
    
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private boolean paintShadow;
    private Color shadowColor;
    private int shadowThickness;
    
    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new CoreXShadowedViewport object.
     */
    public CoreXShadowedViewport() {
        // Defaults are black at 25 percent alpha, 5 pixels thick, and painting on.
        setShadowColor(ColorUtilities.applyAlpha(Color.BLACK, 0.25F));
        setShadowThickness(5);
        setPaintShadow(true);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void setPaintShadow(boolean value) {
        // paintShadow starts false, so the constructor's setPaintShadow(true) does fire an event
        // and repaint.
        if(value != paintShadow) {
            paintShadow = value;
            // The old value can be taken as the negation because this branch runs only when the
            // value actually changed.
            firePropertyChange("paintShadow", !paintShadow, paintShadow);
            repaint();
        }
    }

    public void setShadowColor(Color value) {
        // Compared by reference, so an equal but distinct Color instance still counts as a change
        // and fires an event.
        if(value != shadowColor) {
            Color old = shadowColor;
            shadowColor = value;
            firePropertyChange("shadowColor", old, shadowColor);
            repaint();
        }
    }

    public void setShadowThickness(int value) {
        if(value != shadowThickness) {
            int old = shadowThickness;
            shadowThickness = value;
            firePropertyChange("shadowThickness", old, shadowThickness);
            repaint();
        }
    }

    public boolean isPaintShadow() {
        return paintShadow;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public int getShadowThickness() {
        return shadowThickness;
    }
        
    @Override
    public void paint(Graphics g) {
        // Shadows come after super.paint so they lie over the child view rather than under it.
        super.paint(g);
        if(isPaintShadow()) {
            Graphics2D g2d = (Graphics2D) g;
            GraphicsUtilities.saveGraphicsState(g2d);
            GraphicsUtilities.applyQualityRenderingHints(g2d);
            Rectangle bounds = UIUtilities.getSafeBounds(this);
            int shadowSize = getShadowThickness();
            // A thickness of zero or less draws nothing, though the graphics state is still saved
            // and restored.
            if(shadowSize > 0) {
                Color startColor = getShadowColor();
                Color endColor = ColorUtilities.applyAlpha(startColor, 0F);
                // Top
                LinearGradientPaint lgpTop = new LinearGradientPaint(new Point(bounds.x, bounds.y), new Point(bounds.x, bounds.y + shadowSize), new float[] {
                            0F, 1F
                        }, new Color[] {
                            startColor, endColor
                        });
                g2d.setPaint(lgpTop);
                // Trapezoid as long as the viewport is wide, with its long side on the top edge
                // and its short side inset by the thickness at both ends.
                Shade horizontal = new Shade(bounds.width, shadowSize);
                horizontal.transform(AffineTransform.getTranslateInstance(bounds.x, bounds.y));
                g2d.fill(horizontal);
                // Bottom
                LinearGradientPaint lgpBottom = new LinearGradientPaint(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y + bounds.height - shadowSize), new float[] {
                            0F, 1F
                        }, new Color[] {
                            startColor, endColor
                        });
                g2d.setPaint(lgpBottom);
                // The same path is reused: undo the translation, mirror y so the shape hangs above
                // the origin, then move its long side to the bottom edge. For bounds (0,0,100,50)
                // and thickness 5, the corners end at (0,50), (100,50), (95,45) and (5,45).
                horizontal.transform(AffineTransform.getTranslateInstance(-bounds.x, -bounds.y));
                horizontal.transform(AffineTransform.getScaleInstance(1D, -1D));
                horizontal.transform(AffineTransform.getTranslateInstance(bounds.x, bounds.y + bounds.height));
                g2d.fill(horizontal);
                // Left
                LinearGradientPaint lgpLeft = new LinearGradientPaint(new Point(bounds.x, bounds.y), new Point(bounds.x + shadowSize, bounds.y), new float[] {
                            0F, 1F
                        }, new Color[] {
                            startColor, endColor
                        });
                g2d.setPaint(lgpLeft);
                Shade vertical = new Shade(bounds.height, shadowSize);
                // The path is rebuilt along the height, shifted left by that height, then rotated
                // -90 degrees about the origin. For bounds (0,0,100,50) and thickness 5, the
                // corners land at (0,50), (0,0), (5,5) and (5,45).
                vertical.transform(AffineTransform.getTranslateInstance(bounds.x - bounds.height, bounds.y));
                vertical.transform(AffineTransform.getRotateInstance(Math.toRadians(-90D), 0D, 0D));
                g2d.fill(vertical);
                // Right
                LinearGradientPaint lgpRight = new LinearGradientPaint(new Point(bounds.x + bounds.width, bounds.y), new Point(bounds.x + bounds.width - shadowSize, bounds.y), new float[] {
                            0F, 1F
                        }, new Color[] {
                            startColor, endColor
                        });
                g2d.setPaint(lgpRight);
                // Mirroring x and shifting by the right edge turns the left shape into the right
                // one, giving (100,50), (100,0), (95,5) and (95,45) for the same example.
                vertical.transform(AffineTransform.getScaleInstance(-1.0D, 1.0D));
                vertical.transform(AffineTransform.getTranslateInstance(bounds.x + bounds.width, 0D));
                g2d.fill(vertical);
            }
            GraphicsUtilities.restoreGraphicsState(g2d);
        }
    }
    
    //~ Inner Classes --------------------------------------------------------------------------------------------------

    protected class Shade
       extends Path2D.Float {
        /**
         * Creates a new Shade object.
         *
         * @param width length of the shaded edge
         * @param depth thickness of the shade
         */
        public Shade(int width,
                     int depth) {
            // Closed outline (0,0), (width,0), (width-depth,depth), (depth,depth); the 45-degree
            // ends are what let adjacent edge shadows meet at the corners.
            moveTo(0F, 0F);
            lineTo(width, 0F);
            lineTo(width - depth, depth);
            lineTo(depth, depth);
            lineTo(0F, 0F);
        }
    }
}
