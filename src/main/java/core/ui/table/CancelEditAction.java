/*
 * Action that cancels the edit in progress on the JTable that fired the event. It uses the event
 * source, not the table given to the constructor.
 */
package core.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CancelEditAction
        extends AbstractMutableTableAction {

    public CancelEditAction(JTable parent) {
        super(parent);
    }

    protected void doCancelEdit(JTable parent) {
        // The edit is cancelled only when the table is editing and has an editor, and cancelling
        // discards the edited value.
        if (parent.isEditing()) {
            TableCellEditor editor = parent.getCellEditor();
            if (editor != null) {
                editor.cancelCellEditing();
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events whose source is not a JTable are ignored.
        if (e.getSource() instanceof JTable) {
            JTable parent = (JTable) e.getSource();
            doCancelEdit(parent);
        }
    }
}
