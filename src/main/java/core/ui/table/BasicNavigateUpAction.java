/*
 * Moves the selection one row up after ending any edit, stopping at the first row. It then scrolls
 * the viewport so the selected cell's top edge is at the top of the view.
 */
package core.ui.table;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

public class BasicNavigateUpAction
        extends AbstractMutableTableAction {

    public BasicNavigateUpAction(JTable parent) {
        super(parent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // If the editor refuses to stop, for example because its value is invalid, the key does
        // nothing.
        if (stopCellEditing()) {
            JTable parent = getParent();
            int row = parent.getSelectedRow();

            row--;
            // The first row and no selection (-1) both land on row 0, which a table with no rows
            // does not have.
            if (row < 0) {
                row = 0;
            }
            // This guard skips selection only when the table has no rows.
            if (row < parent.getRowCount()) {
                parent.setRowSelectionInterval(row, row);
            }

            if (parent.getParent() instanceof JViewport) {
                JViewport port = (JViewport) parent.getParent();
                Rectangle cellBounds = parent.getCellRect(row, parent.getSelectedColumn(), true);
                Rectangle viewBounds = port.getViewRect();
                if (!viewBounds.contains(cellBounds)) {
                    // The cell's top is aligned with the view's top. A cell at y 40 with the view
                    // at y 100 moves the view to y 40.
                    viewBounds.y = cellBounds.y;
                    port.setViewPosition(viewBounds.getLocation());
                }
            }

        }
    }
}
