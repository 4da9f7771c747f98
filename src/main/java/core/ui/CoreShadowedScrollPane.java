/*
 * Paints fading light-gray bands along the inner edges of the viewport while a scroll bar is
 * visible, to show that the content reaches past the visible area. The bands are drawn in paint
 * after the normal painting, so they lie over the view. A change listener on the current viewport
 * invalidates and repaints the pane whenever the viewport scrolls or changes. A property listener
 * on "viewport" moves that change listener onto any replacement viewport. Both listeners are added
 * in addNotify and removed in removeNotify, and each handler is created once and reused so that
 * removal finds the same instance.
 */
package core.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JViewport;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CoreShadowedScrollPane
   extends CoreScrollPane {
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private PropertyChangeHandler hndProperty;
    private ChangeHandler hndChange;

    //~ Constructors ---------------------------------------------------------------------------------------------------
    /**
     * Creates a new CoreShadowedScrollPane object.
     *
     * @param view the component shown in the viewport
     */
    public CoreShadowedScrollPane(Component view) {
        // Delegating first installs the border before the view is placed in the viewport.
        this();
        setViewportView(view);
    }

    /**
     * Creates a new CoreShadowedScrollPane object.
     */
    public CoreShadowedScrollPane() {
        setBorder(new LineBorder(Color.LIGHT_GRAY));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------
    @Override
    public void addNotify() {
        super.addNotify();
        // The change listener goes onto the viewport present at this moment; later replacements
        // are picked up by the property handler.
        addPropertyChangeListener("viewport", getPropertyChangeHandler());
        getViewport().addChangeListener(getChangeHandler());
    }

    @Override
    public void removeNotify() {
        // Listeners are taken off in the same pairing as in addNotify, before super.removeNotify
        // runs.
        removePropertyChangeListener("viewport", getPropertyChangeHandler());
        getViewport().removeChangeListener(getChangeHandler());
        super.removeNotify();
    }

    protected PropertyChangeHandler getPropertyChangeHandler() {
        if(hndProperty == null) {
            hndProperty = new PropertyChangeHandler();
        }
        return hndProperty;
    }

    protected ChangeHandler getChangeHandler() {
        if(hndChange == null) {
            hndChange = new ChangeHandler();
        }
        return hndChange;
    }

    /**
     * Keeps the RGB channels and replaces alpha, mapping 0..1 onto 0..255; for example 0.16 gives
     * round(40.8) = 41, and 0 gives a fully transparent color.
     */
    protected Color applyAlpha(Color source, float alpha) {
        return new Color(source.getRed(), source.getGreen(), source.getBlue(), Math.round(255 * alpha));
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        Composite comp = g2d.getComposite();
        // There is no reason to shadow the scrollpane itself or its contents,
        // we need to show that its viewport can scroll and whether it is already at/near
        // its edges. So we paint the shadows on horizontal/vertical edges if 
        // scrollers are available...
        Color shadowColor = Color.LIGHT_GRAY;
        // Two stops: about 16 percent opaque light gray at the edge, fading to fully transparent
        // at the inner end of the band.
        Color[] shadowColors = new Color[] {
            applyAlpha(shadowColor, 0.16F),
            applyAlpha(shadowColor, 0F)
        };
            
        // A visible horizontal bar means the content is wider than the viewport, so the left and
        // right edges are shaded.
        if(getHorizontalScrollBar().isVisible()) {
            
            // The viewport bounds are in this pane's coordinates, which matches the Graphics
            // passed to paint.
            Rectangle bounds = getViewport().getBounds();
            int shadowWidth = 15;
            // For viewport bounds x=1 and width=200 with a 15-pixel band, the left band fills x
            // 1..15 and the right band starts at 1+200-15 = 186.
            LinearGradientPaint lgpLeft = new LinearGradientPaint(new Point(bounds.x, bounds.y), new Point(bounds.x + shadowWidth, bounds.y), new float[] {
                        0F, 1F
                    }, shadowColors);
            g2d.setPaint(lgpLeft);
            g2d.fill(new Rectangle(bounds.x, bounds.y, shadowWidth, bounds.height));
            
            // The right gradient starts at the right edge and runs leftward, so the opaque end
            // sits on the edge.
            LinearGradientPaint lgpRight = new LinearGradientPaint(new Point(bounds.x + bounds.width, bounds.y), new Point(bounds.x + bounds.width - shadowWidth, bounds.y), new float[] {
                        0F, 1F
                    }, shadowColors);
            g2d.setPaint(lgpRight);
            g2d.fill(new Rectangle(bounds.x + bounds.width - shadowWidth, bounds.y, shadowWidth, bounds.height));
        }
        
        // A visible vertical bar shades the top and bottom edges in the same way, with the
        // gradient running along y.
        if(getVerticalScrollBar().isVisible()) {
            
            Rectangle bounds = getViewport().getBounds();
            int shadowWidth = 15;
            LinearGradientPaint lgpTop = new LinearGradientPaint(new Point(bounds.x, bounds.y), new Point(bounds.x, bounds.y + shadowWidth), new float[] {
                        0F, 1F
                    }, shadowColors);
            g2d.setPaint(lgpTop);
            g2d.fill(new Rectangle(bounds.x, bounds.y, bounds.width, shadowWidth));
            
            LinearGradientPaint lgpBottom = new LinearGradientPaint(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y + bounds.height - shadowWidth), new float[] {
                        0F, 1F
                    }, shadowColors);
            g2d.setPaint(lgpBottom);
            g2d.fill(new Rectangle(bounds.x, bounds.y + bounds.height - shadowWidth, bounds.width, shadowWidth));
        }

        g2d.setComposite(comp);
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------
    protected class PropertyChangeHandler
       implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The old viewport loses the change listener and the new one gains it, so only the
            // current viewport drives repaints.
            if(evt.getOldValue() != null) {
                ((JViewport) evt.getOldValue()).removeChangeListener(getChangeHandler());
            }
            if(evt.getNewValue() != null) {
                ((JViewport) evt.getNewValue()).addChangeListener(getChangeHandler());
            }
        }
    }

    protected class ChangeHandler
       implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            // The pane is repainted on each viewport change because the bands are drawn in the
            // pane's coordinates and have to be laid again over the scrolled content.
            CoreShadowedScrollPane.this.invalidate();
            CoreShadowedScrollPane.this.repaint();
        }
    }
}
