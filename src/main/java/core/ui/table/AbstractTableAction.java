/*
 * Keeps an action's state in step with a CoreXTable. It listens to the table's change events, to
 * its "model" property and to its current model, and routes each of these to the abstract
 * stateChanged, which subclasses use to update themselves. Each handler is created lazily once and
 * then reused, so the instance that was added is the one that later gets removed.
 */
package core.ui.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class AbstractTableAction<T extends CoreXTable>
        extends AbstractAction {

    private T table;
    private AbstractTableAction.ChangeHandler hndChange;
    private AbstractTableAction.TableModelHandler hndModel;
    private AbstractTableAction.PropertyChangeHandler hndProperty;

    public AbstractTableAction(T table) {
        // setTable calls stateChanged, so the subclass's stateChanged runs during construction,
        // before that subclass's own fields are initialised.
        setTable(table);
    }

    public void setTable(T value) {
        // Setting the current table again does nothing. Setting null while the table is already
        // null still passes this test, because the first condition is true, and so it calls
        // stateChanged.
        if (this.table == null || !this.table.equals(value)) {
            if (this.table != null) {
                // The old table and its current model are detached first, so they no longer
                // trigger this action after the swap.
                this.table.removeChangeListener(getChangeHandler());
                this.table.removePropertyChangeListener("model", getPropertyChangeHandler());
                this.table.getModel().removeTableModelListener(getTableModelHandler());
            }
            this.table = value;
            if (this.table != null) {
                this.table.addChangeListener(getChangeHandler());
                this.table.addPropertyChangeListener("model", getPropertyChangeHandler());
                this.table.getModel().addTableModelListener(getTableModelHandler());
            }

            // stateChanged runs after every effective swap, including a swap to null.
            stateChanged();

        }
    }

    public T getTable() {
        return table;
    }

    protected abstract void stateChanged();

    protected AbstractTableAction.PropertyChangeHandler getPropertyChangeHandler() {
        if (hndProperty == null) {
            hndProperty = new AbstractTableAction.PropertyChangeHandler();
        }
        return hndProperty;
    }

    protected AbstractTableAction.TableModelHandler getTableModelHandler() {
        if (hndModel == null) {
            hndModel = new AbstractTableAction.TableModelHandler();
        }
        return hndModel;
    }

    protected AbstractTableAction.ChangeHandler getChangeHandler() {
        if (hndChange == null) {
            hndChange = new AbstractTableAction.ChangeHandler();
        }
        return hndChange;
    }

    protected class ChangeHandler
            implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            // Each table change event leads straight to a state refresh.
            AbstractTableAction.this.stateChanged();
        }
    }

    protected class TableModelHandler
            implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            // Each event from the current model, such as a row being added or removed, leads to a
            // state refresh.
            AbstractTableAction.this.stateChanged();
        }
    }

    protected class PropertyChangeHandler
            implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            //specifies the property or other higher level object
            ///that has been changed
            String property = evt.getPropertyName();
            // A model swap moves the model listener from the old model to the new one, then calls
            // stateChanged.
            if (property.equalsIgnoreCase("model")) {
                // The old value is the model being replaced, and the new value is the model that
                // takes its place.
                TableModel model = (TableModel) evt.getOldValue();
                if (model != null) {
                    model.removeTableModelListener(AbstractTableAction.this.getTableModelHandler());
                }

                model = (TableModel) evt.getNewValue();
                if (model != null) {
                    model.addTableModelListener(AbstractTableAction.this.getTableModelHandler());
                }
                AbstractTableAction.this.stateChanged();
            }
        }
    }
}
