/*
 * Package-private base for actions that hold a plain JTable. Its helpers end or cancel the edit in
 * progress on that table through TableUtilities, and subclasses call them before acting.
 */
package core.ui.table;

import javax.swing.AbstractAction;
import javax.swing.JTable;

abstract class AbstractMutableTableAction
        extends AbstractAction {

    private JTable parent;

    public AbstractMutableTableAction(JTable parent) {
        setParent(parent);
    }

    public JTable getParent() {
        return parent;
    }

    public void setParent(JTable parent) {
        this.parent = parent;
    }

    protected boolean stopCellEditing() {
        return TableUtilities.stopCellEditing(getParent());
    }

    protected boolean cancelCellEditing() {
        return TableUtilities.cancelCellEditing(getParent());
    }
}
