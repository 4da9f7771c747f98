/*
 * Wraps a JTable in a non-opaque panel that implements Scrollable, with the table set as the view
 * of a CandyStrippedViewport placed in the panel's centre. The panel's minimum and preferred sizes
 * are the table's sizes plus the panel's insets. Its preferred viewport size is the table's own,
 * with no insets added. When the panel is added to a hierarchy inside a JViewport, that viewport
 * gets the table background, and a CandyStrippedViewport parent also gets a TableCandyStripSupport
 * built from the table.
 */
package core.ui.table.summary;

import core.ui.CandyStrippedViewport;
import core.ui.ICandyStripSupport;
import core.ui.table.TableCandyStripSupport;
import core.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class TableScrollablePane extends JPanel implements Scrollable {

    private final JTable parentTable;

    public TableScrollablePane(JTable table) {
        setBackground(table.getBackground());
        setLayout(new BorderLayout());
        CandyStrippedViewport vp = new CandyStrippedViewport();
        vp.setView(table);
        // The background copied from the table only shows where Swing fills opaque components, so
        // this panel leaves its own area unfilled.
        setOpaque(false);
        add(vp);
        // Assigned last, and configureEnclosingScrollPane still checks it for null.
        parentTable = table;
    }

    public Dimension getMinimumSize() {
        Dimension size = parentTable.getMinimumSize();
        Insets insets = getInsets();

        // Example: a table minimum of 200x100 with insets of 2 on each side gives 204x104.
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;

        LoggerUtilities.LOGGER.debug("getMinimumSize = " + size);
        return size;
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        Dimension size = parentTable.getPreferredSize();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;

        LoggerUtilities.LOGGER.debug("getPreferredSize = " + size);

        return size;
    }

    public Dimension getPreferredScrollableViewportSize() {
        // Unlike the two size methods above, no insets are added here.
        Dimension size = parentTable.getPreferredScrollableViewportSize();
        LoggerUtilities.LOGGER.debug("getPreferredScrollableViewportSize = " + size);

        return size;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A fixed 32 pixels for every orientation and direction, whatever the visible rectangle
        // is.
        return 32;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 32;
    }

    public boolean getScrollableTracksViewportWidth() {
        // Returning false for both axes keeps the panel at its preferred size, so an enclosing
        // scroll pane scrolls it instead of resizing it to the viewport.
        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public void addNotify() {
        // Runs before super.addNotify, with getParent already set to the new container.
        configureEnclosingScrollPane();
        super.addNotify();
    }

    public void removeNotify() {
        super.removeNotify();
    }

    protected void configureEnclosingScrollPane() {
        if (parentTable != null) {
            Container parent = getParent();
            // Nothing is configured unless the direct parent is a viewport.
            if (parent instanceof JViewport) {
                ((JViewport) parent).setBackground(parentTable.getBackground());
                if (parent instanceof CandyStrippedViewport) {
                    CandyStrippedViewport csv = (CandyStrippedViewport) parent;
                    csv.setCandyStripSupport(new TableCandyStripSupport(parentTable));
                }
            }
        }
    }

    /**
     * Delegates to another ICandyStripSupport and shrinks each row rectangle by this panel's
     * insets.
     */
    protected class ProxyCandyStripSupport implements ICandyStripSupport {

        private ICandyStripSupport proxy;

        public ProxyCandyStripSupport(ICandyStripSupport support) {
            proxy = support;
        }

        public Rectangle getRowBounds(int row) {
            Rectangle bounds = null;
            if (proxy != null) {
                bounds = proxy.getRowBounds(row);

                // Account for insets...
                Insets insets = TableScrollablePane.this.getInsets();
                // Example: bounds (0, 24, 300, 24) with insets of 2 on every side become (2, 26,
                // 296, 20).
                if (bounds != null) {
                    bounds.x += insets.left;
                    bounds.y += insets.top;
                    bounds.width -= insets.left + insets.right;
                    bounds.height -= insets.top + insets.bottom;
                }
            }
            return bounds;
        }

        public int getRowHeight() {
            // Falls back from the proxy's row height to the table's row height, and to 24 when
            // there is neither.
            return proxy == null ? TableScrollablePane.this.parentTable == null ? 24 : TableScrollablePane.this.parentTable.getRowHeight() : proxy.getRowHeight();
        }
    } /* TableScrollablePane.ProxyCandyStripSupport */

}
