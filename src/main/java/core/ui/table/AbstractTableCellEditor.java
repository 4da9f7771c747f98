/*
 * Base editor for table cells that uses a component E supplied by the subclass. A hierarchy
 * listener on that component reacts to parent changes. Gaining a parent (the component placed in
 * the table) calls addNotify, which installs key and action listeners through the subclass hooks
 * and arranges focus and select-all. Losing the parent calls removeNotify, which removes them. Key
 * presses are matched by KeyStroke to navigation actions: Delete and End go on to the table,
 * Escape cancels the edit and Enter stops it and moves to the next cell.
 */
package core.ui.table;

import core.ui.SwingSafeMethodInvoker;
import core.util.LoggerUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public abstract class AbstractTableCellEditor<E extends Component>
        extends AbstractCellEditor
        implements TableCellEditor {

    /**
     * With the default of 1, a single click starts editing. Setting it to 2 means a single click
     * does not.
     */
    private int clickCountToStart = 1;
    private JTable table;
    private AbstractTableCellEditor.KeyHandler hndKey;
    private Map<KeyStroke, IKeyNavigationAction> mapNavActions;
    /**
     * These stay -1 until getTableCellEditorComponent first runs.
     */
    private int row = -1;
    private int col = -1;
    private AbstractTableCellEditor.ActionHandler hndAction;

    public AbstractTableCellEditor(JTable table) {
        super();
        setTable(table);
        // init runs inside this constructor, so getEditor() is called before the subclass's fields
        // are initialised.
        init();
    }

    public void setFont(Font font) {
        // The font goes to the editor component, so getEditor() must not return null here.
        getEditor().setFont(font);
    }

    protected abstract void installKeyListeners(KeyListener listener);

    protected abstract void installActionListeners(ActionListener listener);

    protected abstract void uninstallKeyListeners(KeyListener listener);

    protected abstract void uninstallActionListeners(ActionListener listener);

    public void setTable(JTable table) {
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }

    protected Map<KeyStroke, IKeyNavigationAction> getKeyNavigationActions() {
        if (mapNavActions == null) {
            // The map holds one action per KeyStroke, and adding a stroke again replaces its
            // action.
            mapNavActions = new HashMap<KeyStroke, IKeyNavigationAction>(5);
        }
        return mapNavActions;
    }

    protected void init() {

        // If getEditor() returns null at this point, no hierarchy listener is added and addNotify
        // and removeNotify never run automatically.
        if (getEditor() != null) {
            getEditor().addHierarchyListener(new HierarchyListener() {
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    // Only parent changes matter here. Other hierarchy events, such as a change in
                    // showing state, are ignored.
                    if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == HierarchyEvent.PARENT_CHANGED) {
                        if (getEditor().getParent() == null) {
                            removeNotify();
                        } else {
                            addNotify();
                        }
                    }
                }
            });
        }

        // Delete and End are passed on to the table so the table's own bindings still see them
        // while editing. Insert reaches the table's binding without help.
        addKeyNavigationAction(KeyEvent.VK_DELETE, new PassThruKeyAction());
        addKeyNavigationAction(KeyEvent.VK_END, new PassThruKeyAction());

        addKeyNavigationAction(KeyEvent.VK_ESCAPE, new CancelEditKeyAction());
        addKeyNavigationAction(KeyEvent.VK_ENTER, new MoveToNextCellAction());

    }

    protected void addKeyNavigationAction(int keyCode, IKeyNavigationAction action) {
        // This builds a stroke with no modifiers. doKeyPressed looks strokes up with the event's
        // modifiers, so Shift+Enter does not match the Enter entry.
        addKeyNavigationAction(KeyStroke.getKeyStroke(keyCode, 0), action);
    }

    protected void addKeyNavigationAction(KeyStroke ks, IKeyNavigationAction action) {
        getKeyNavigationActions().put(ks, action);
    }

    protected void removeKeyNavigationAction(int keyCode) {
        removeKeyNavigationAction(KeyStroke.getKeyStroke(keyCode, 0));
    }

    protected void removeKeyNavigationAction(KeyStroke ks) {
        getKeyNavigationActions().remove(ks);
    }

    protected Set<KeyStroke> getNavigationKeys() {
        // This returns the map's live key set, not a copy.
        return getKeyNavigationActions().keySet();
    }

    public IKeyNavigationAction getKeyNavigationAction(KeyStroke ks) {
        return getKeyNavigationActions().get(ks);
    }

    public IKeyNavigationAction getKeyNavigationAction(int keyCode) {
        return getKeyNavigationAction(KeyStroke.getKeyStroke(keyCode, 0));
    }

    protected void addNotify() {
        // The handler getters always return the same instances, so removeNotify removes exactly
        // the listeners added here.
        installKeyListeners(getKeyHandler());
        installActionListeners(getActionHandler());
        Container parent = getEditor().getParent();
        // The parent (normally the table) takes focus first, so that the editor's own focus
        // request comes after it.
        if (parent != null && !parent.hasFocus()) {
            parent.requestFocusInWindow();
        }
        /*
         * Wait until the thread queue has finished
         * then request focus... as we are added first
         * we should also (hopefully are the first gained focus
         * event to be processed) get the focus gained
         * event
         */
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                // This focus listener fires once and then removes itself on the first focus gain
                // or loss. Select-all therefore happens only on the focus gain that starts this
                // edit, not on later refocusing.
                getEditor().addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        selectAll();
                        getEditor().removeFocusListener(this);
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        getEditor().removeFocusListener(this);
                    }
                });

                if (!getEditor().hasFocus()) {
                    // The focus request is deferred again through
                    // SwingSafeMethodInvoker.invokeLater, and it is skipped when the editor
                    // already has focus.
                    SwingSafeMethodInvoker.invokeLater(getEditor(), "requestFocus").execute();
                }
            }
        });

    }

    protected void removeNotify() {
        // These are the same handler instances that addNotify installed.
        uninstallKeyListeners(getKeyHandler());
        uninstallActionListeners(getActionHandler());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Every edit records the value, row, column and table, then returns the same editor
        // component.
        setEditorValue(value);
        setSelectedRow(row);
        setSelectedColumn(column);
        setTable(table);
        return getEditor();
    }

    protected void setSelectedRow(int row) {
        this.row = row;
    }

    protected void setSelectedColumn(int column) {
        this.col = column;
    }

    protected int getSelectedRow() {
        return row;
    }

    protected int getSelectedColumn() {
        return col;
    }

    protected abstract E getEditor();

    public abstract void selectAll();

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        boolean isEditable = true;
        if (e instanceof MouseEvent) {
            // Only mouse events are counted. With clickCountToStart 2, an event with click count 1
            // gives false and one with count 2 gives true. Key events and null always give true.
            isEditable = ((MouseEvent) e).getClickCount() >= clickCountToStart;
        }
        return isEditable;
    }

    protected abstract void setEditorValue(Object value);

    protected AbstractTableCellEditor.KeyHandler getKeyHandler() {
        if (hndKey == null) {
            hndKey = new AbstractTableCellEditor.KeyHandler();
        }
        return hndKey;
    }

    protected AbstractTableCellEditor.ActionHandler getActionHandler() {
        if (hndAction == null) {
            hndAction = new AbstractTableCellEditor.ActionHandler();
        }
        return hndAction;
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    /**
     * This is an empty hook that subclasses override. ActionHandler reaches it after deferral.
     */
    protected void doActionPerformed(ActionEvent e) {
    }

    protected void doKeyPressed(KeyEvent e) {
        // The lookup uses the event's modifiers. A plain Escape gives (VK_ESCAPE, 0), which finds
        // CancelEditKeyAction, and keys with no entry are ignored.
        KeyStroke ks = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
        IKeyNavigationAction action = getKeyNavigationAction(ks);
        if (action != null) {
            action.performAction(getTable(), e);
        }
    }

    protected class KeyHandler
            extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {

            // The call is deferred through SwingSafeMethodInvoker and names doKeyPressed by its
            // name and KeyEvent parameter type. Renaming that method or changing its parameter
            // must be matched here.
            SwingSafeMethodInvoker.invokeAfter(
                    AbstractTableCellEditor.this, "doKeyPressed").
                    with(KeyEvent.class, e).
                    execute();
        }
    }

    protected interface IKeyNavigationAction {

        void performAction(JTable table, KeyEvent evt);
    }

    protected class PassThruKeyAction
            implements IKeyNavigationAction {

        @Override
        public void performAction(JTable table, KeyEvent evt) {
            // The copy uses the table as its source and keeps the id, time, modifiers, code, char
            // and location. It is dispatched to the editor's stored table so that the table's own
            // bindings for that key run.
            AbstractTableCellEditor.this.getTable().dispatchEvent(
                    new KeyEvent(table,
                    evt.getID(),
                    evt.getWhen(),
                    evt.getModifiers(),
                    evt.getKeyCode(),
                    evt.getKeyChar(),
                    evt.getKeyLocation()));
        }
    }

    protected class CancelEditKeyAction
            implements IKeyNavigationAction {

        @Override
        public void performAction(JTable table, KeyEvent evt) {
            // Cancelling through AbstractCellEditor notifies its listeners and discards the edited
            // value.
            AbstractTableCellEditor.this.cancelCellEditing();
        }
    }

    protected class MoveToNextCellAction
            implements IKeyNavigationAction {

        public MoveToNextCellAction() {
        }

        @Override
        public void performAction(JTable table, KeyEvent evt) {
            try {
                // The selection is read before the edit stops. The search starts one column to the
                // right, so row 3, column 1 leads to editNextAvaliableCell(table, 3, 2).
                int lastRow = table.getSelectedRow();
                int lastColumn = table.getSelectedColumn();

                stopCellEditing();

                // invokeAndWait blocks until the next cell has been handled. Like the other
                // invoker calls, it names the method by name and parameter types.
                SwingSafeMethodInvoker.invokeAndWait(TableUtilities.class, "editNextAvaliableCell").
                        with(JTable.class, table).
                        with(int.class, lastRow).
                        with(int.class, lastColumn + 1).
                        execute();
            } catch (Exception exp) {
                // A failure here is only logged, so the Enter key then just ends the edit.
                LoggerUtilities.LOGGER.error("Failed to edit next cell", exp);
            }
        }
    }

    protected class ActionHandler
            implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Action events are deferred to doActionPerformed in the same way that key events go
            // to doKeyPressed.
            SwingSafeMethodInvoker.invokeAfter(
                    AbstractTableCellEditor.this, "doActionPerformed").
                    with(ActionEvent.class, e).
                    execute();

        }
    }
}
