/*
 * Moves the selection one row down after ending any edit. From the last row it asks the insert
 * action, if there is one, to add a row instead. It then scrolls the viewport so the target cell's
 * bottom edge meets the bottom of the view.
 */
package core.ui.table;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

public class BasicNavigateDownAction
        extends AbstractMutableTableAction {

    private IInsertTableRowAction insertAction;

    public BasicNavigateDownAction(JTable parent, IInsertTableRowAction insertAction) {
        super(parent);
        this.insertAction = insertAction;
    }

    public IInsertTableRowAction getInsertAction() {
        return insertAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // If the editor refuses to stop, for example because its value is invalid, the key does
        // nothing.
        if (stopCellEditing()) {
            JTable parent = getParent();
            int row = parent.getSelectedRow();
            int rowCount = parent.getRowCount();

            row++;
            // With 5 rows and row 4 selected, row becomes 5. That calls insertRow when an insert
            // action exists, and otherwise leaves the selection unchanged. With no selection (-1),
            // row becomes 0.
            if (getInsertAction() != null && row >= rowCount) {
                insertAction.insertRow();
            } else if (row < rowCount) {
                parent.setRowSelectionInterval(row, row);
            }

            if (parent.getParent() instanceof JViewport) {
                JViewport port = (JViewport) parent.getParent();
                Rectangle cellBounds = parent.getCellRect(row, parent.getSelectedColumn(), true);
                Rectangle viewBounds = port.getViewRect();
                if (!viewBounds.contains(cellBounds)) {
                    // The cell's bottom is aligned with the view's bottom. A cell at y 200 with
                    // height 20 in a 100 pixel high view gives a view y of 120.
                    viewBounds.y = cellBounds.y + cellBounds.height - viewBounds.height;
                    port.setViewPosition(viewBounds.getLocation());
                }
            }

        }
    }
}
