/*
 * Edits Boolean cells with a centred check box that pulses with a yellow radial glow while it is
 * on screen. Incoming Booleans are used as they are, Strings are parsed, and anything else shows
 * unchecked; the committed value is always a Boolean. The glow engine is created on first use,
 * started when the check box joins a component hierarchy and stopped when it leaves. Its timing
 * handler writes glowAlpha, which paintComponent reads. Each action event from the check box ends
 * the edit at once.
 */
package core.ui.table;

import core.animation.AnimationUtilities;
import core.animation.IAnimationEngine;
import core.animation.SlowInSlowOutAnimationEngine;
import core.ui.ColorUtilities;
import core.util.LoggerUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

public class CoreBooleanTableCellEditor extends AbstractTableCellEditor<JCheckBox>
{
    private JCheckBox cbEditor;
    /**
     * Glow opacity in the range 0 to 1, shared between the timing handler that writes it and the
     * painting code that reads it.
     */
    private float glowAlpha;
    private IAnimationEngine glowEngine;

    public CoreBooleanTableCellEditor(JTable table)
    {
        super(table);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // Selection background is used so the cell being edited looks selected.
        getEditor().setBackground(table.getSelectionBackground());
        getEditor().setOpaque(true);

        return getEditor();
    }

    @Override
    protected JCheckBox getEditor()
    {
        if (cbEditor == null)
        {
            cbEditor = new XCheckBox();
            cbEditor.setHorizontalAlignment(SwingConstants.CENTER);
            cbEditor.setOpaque(true);
        }
        return cbEditor;
    }

    /**
     * Check box has no text, so there is nothing to select.
     */
    @Override
    public void selectAll()
    {
    }
    
    @Override
    protected void setEditorValue(Object value)
    {
        // Null and values of any other type leave the box unchecked.
        boolean selected = false;
        if (value instanceof Boolean)
        {
            selected = (Boolean) value;
        }  else if (value instanceof String)
        {
            // parseBoolean is true only for "true" in any letter case, so "TRUE" checks the box
            // while "yes" or "1" do not.
            try
            {
                selected = Boolean.parseBoolean(value.toString());
            } catch (Exception e)
            {
                LoggerUtilities.LOGGER.warn("Unable to parse [" + value + "] to boolean");
            }
        }
        getEditor().setSelected(selected);
    }

    @Override
    public Object getCellEditorValue()
    {
        return getEditor().isSelected();
    }

    /**
     * One fade lasts one caret blink period from the look and feel. REVERSE with INFINITE repeats
     * fades the glow in and out for as long as the engine runs.
     */
    protected IAnimationEngine getGlowAnimationEngine()
    {
        if (glowEngine == null)
        {
            int rate = UIManager.getInt("TextField.caretBlinkRate");
            glowEngine = new SlowInSlowOutAnimationEngine(rate, TimeUnit.MILLISECONDS);
            glowEngine.addTimingTarget(new GlowTimingHandler());
            glowEngine.setRepeatBehavior(Animator.RepeatBehavior.REVERSE);
            glowEngine.setRepeatCount(Animator.INFINITE);
        }
        return glowEngine;
    }

    /**
     * Key listeners are not wired, so only action events reach the shared listener.
     */
    @Override
    protected void installKeyListeners(KeyListener listener)
    {
    }

    @Override
    protected void installActionListeners(ActionListener listener)
    {
        getEditor().addActionListener(listener);
    }

    @Override
    protected void uninstallKeyListeners(KeyListener listener)
    {
    }

    @Override
    protected void uninstallActionListeners(ActionListener listener)
    {
        getEditor().removeActionListener(listener);
    }

    /**
     * A toggle commits right away, so one click both changes the value and ends the edit.
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        stopCellEditing();
    }

    protected class XCheckBox extends JCheckBox
    {
        
        public XCheckBox()
        {
        
        }

        /**
         * Glow animates only while the check box is displayed.
         */
        @Override
        public void addNotify()
        {
            super.addNotify();
            getGlowAnimationEngine().start();
        }

        @Override
        public void removeNotify()
        {
            // Stopped before removal so the engine no longer repaints a detached component.
            getGlowAnimationEngine().stop();
            super.removeNotify();
        }

        @Override
        public boolean isOpaque()
        {
            return super.isOpaque();
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            // Painted on a copy so the alpha composite and gradient do not carry over to the UI
            // delegate, which draws with the original g below.
            Graphics2D g2d = (Graphics2D) g.create();

            if (isOpaque())
            {
                g2d.setColor(getBackground());
                g2d.fillRect(0, 0, getWidth(), getHeight());
            }

            // Paint highlight...
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, glowAlpha));

            int width = getWidth();
            int height = getHeight();
            Color highlight = Color.YELLOW;

            // Centred gradient whose radius is the smaller side. For an 80x20 cell the centre is
            // (40,10) and the radius 20, fading from solid yellow to transparent yellow, all
            // scaled by glowAlpha.
            RadialGradientPaint rgp = new RadialGradientPaint(new Point2D.Float(width / 2, height / 2), Math.min(width, height), new float[] { 0f, 1f }, new Color[] { highlight, ColorUtilities.applyAlpha(highlight, 0f) });
            g2d.setPaint(rgp);
            g2d.fill(new Rectangle(0, 0, getWidth(), getHeight()));

            g2d.dispose();

            // Check box itself is drawn last, over the glow.
            getUI().paint(g, this);
        }
    }

    protected class GlowTimingHandler extends TimingTargetAdapter
    {

        public void timingEvent(Animator source, double fraction)
        {
            // Maps the animator's fraction to an alpha between 0 and 1, then repaints so the next
            // paintComponent picks it up.
            glowAlpha = AnimationUtilities.calculateProgress(0f, 1f, fraction);

            getEditor().invalidate();
            getEditor().repaint();

        }

    }

}
