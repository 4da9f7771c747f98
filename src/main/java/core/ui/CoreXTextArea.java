/*
 * A JTextArea with before- and after-content painters, a prompt label through SwingX
 * PromptSupport, and a switch that makes Tab move focus instead of inserting a tab character. Row
 * height and row bounds come from the font's line height and are handed to CandyStripUtilities for
 * the enclosing scroll pane. On macOS, paintComponent makes isOpaque report false only while the
 * UI delegate paints. A delegate that checks isOpaque then treats the area as transparent and
 * leaves the before-content painting visible.
 */
package core.ui;

import core.util.SystemUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextArea;

import org.jdesktop.swingx.prompt.PromptSupport;

public class CoreXTextArea
   extends JTextArea
   implements ICandyStripSupport {
    //~ Instance fields ------------------------------------------------------------------------------------------------
    
    private Action tabAction;

    private boolean fadeEmptyRows;

    /**
     * Set only around the UI delegate's paint call on macOS; isOpaque reads it.
     */
    private boolean fakeOpacity = false;
    private PainterSupport painterSupport;

    //~ Methods --------------------------------------------------------------------------------------------------------
    
    @Override
    public void addNotify() {
        super.addNotify();
        CandyStripUtilities.configureEnclosingScrollPane(this, this);
    }

    public void addAfterContentPainter(IPainter painter) {
        getPainterSupport().addAfterContentPainter(painter);
    }

    public void addBeforeContentPainter(IPainter painter) {
        getPainterSupport().addBeforeContentPainter(painter);
    }
    
    @Override
    public boolean isOpaque() {
        return fakeOpacity ? false : super.isOpaque();
    }
    
    public PainterSupport getPainterSupport() {
        if(painterSupport == null) {
            painterSupport = new PainterSupport();
        }
        return painterSupport;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g.create();
        
        // This fill happens with the real opacity, before fakeOpacity is set.
        if(isOpaque()) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        
        getPainterSupport().paintBeforeContent(g2d, this, null);
        
        if(SystemUtilities.isMacOS()) {
            fakeOpacity = true;
        }
        getUI().paint(g, this);
        if(SystemUtilities.isMacOS()) {
            fakeOpacity = false;
        }
        
        getPainterSupport().paintAfterContent(g2d, this, null);
        
        g2d.dispose();
    }
    
    @Override
    public int getRowHeight() {
        // Depends only on the current font, not on the text.
        return getFontMetrics(getFont()).getHeight();
    }

    @Override
    public Rectangle getRowBounds(int row) {
        int height = getFontMetrics(getFont()).getHeight();
        // With a top inset of 2 and a line height of 15, row 3 starts at y 2 + 45 = 47 and spans
        // the full width.
        return new Rectangle(0, getInsets().top + row * height, getWidth(), height);
    }

    public void setLabel(String value) {
        PromptSupport.setPrompt(value, this);
    }

    public String getLabel() {
        return PromptSupport.getPrompt(this);
    }

    public void setIgnoreTabs(boolean ignore) {
        ActionMap am = getActionMap();
        if(ignore) {
            // The original action is captured only once, so calling true again does not store the
            // replacement. Calling false before any true call changes nothing.
            if(tabAction == null) {
                tabAction = am.get("insert-tab");
            }
            am.put("insert-tab", new IgnoreTabAction());
        } else if(tabAction != null) {
            am.put("insert-tab", tabAction);
        }
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------
    
    protected class IgnoreTabAction
       extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Moves focus to the next component instead of inserting a tab character.
            transferFocus();
        }
    }
}
