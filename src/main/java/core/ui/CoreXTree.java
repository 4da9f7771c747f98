/*
 * A JTree with a custom cell renderer, transparent by default, with painters that run before and
 * after the UI delegate paints, in the same way as the list. The tree does not implement
 * ICandyStripSupport itself. An inner helper passed to CandyStripUtilities supplies the tree's row
 * height and row bounds, and builds bounds when the tree has none for a row.
 */
package core.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class CoreXTree extends JTree {
    private PainterSupport painterSupport;

    public CoreXTree() {
        // Both constructors end in init, so the renderer and the transparency are set either way.
        init();
    }

    public CoreXTree(TreeNode rootNode) {
        super(rootNode);
        init();
    }

    protected void init() {
        setCellRenderer(new CoreXTreeCellRenderer());
        setOpaque(false);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        CandyStripUtilities.configureEnclosingScrollPane(this, new CandyStripHelper());
    }
    
    public PainterSupport getPainterSupport() {
        if(painterSupport == null) {
            painterSupport = new PainterSupport();
        }
        return painterSupport;
    }

    
    @Override
    protected void paintComponent(Graphics g) {
        // Painters use a created copy that is disposed afterwards, while the UI delegate paints on
        // the original Graphics.
        Graphics2D g2d = (Graphics2D)g.create();
        
        if(isOpaque()) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }

        getPainterSupport().paintBeforeContent(g2d, this, null);
        getUI().paint(g, this);
        getPainterSupport().paintAfterContent(g2d, this, null);
        
        g2d.dispose();
    }
    
    //~ Inner Classes --------------------------------------------------------------------------------------------------
    protected class CandyStripHelper implements ICandyStripSupport {

        @Override
        public int getRowHeight() {
            return CoreXTree.this.getRowHeight();
        }

        @Override
        public Rectangle getRowBounds(int row) {
            Rectangle bounds = CoreXTree.this.getRowBounds(row);
            // The tree gives null for rows it does not show, for example indexes past the last
            // visible node.
            if (bounds == null) {
                int height = getRowHeight();
                // Built rows are stacked from y 0: with a height of 20, row 7 starts at y 140 and
                // spans the tree's width.
                bounds = new Rectangle(0, height * row, CoreXTree.this.getWidth(), height);
            }
            return bounds;
        }
    }
}
