/*
 * Checks the continuous editing set up by TableUtilities.configureForContinuousEditing, using real
 * Tab, Enter, Escape, arrow, Insert, End and Delete presses from the Robot. A three column model
 * with a read-only middle column shows that navigation skips cells that cannot be edited.
 * InsertRow appends rows when editing runs past the last cell. Counter only counts how often the
 * add and delete actions run. State is read on the event dispatch thread, and the editing helper
 * turns it into "row,column" text so waitFor can compare it.
 */
package core.ui.table;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.type;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

public class ContinuousEditingTest {

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /** Column 1 is read-only. */
    static DefaultTableModel model() {
        // Two rows by three columns, all of class String; column 1, holding "-", is read-only, so
        // navigation must skip it.
        return new DefaultTableModel(new Object[][] { { "a", "-", "b" }, { "c", "-", "d" } }, new Object[] { "A", "B", "C" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column != 1;
            }
        };
    }

    /**
     * Appends a row of "", "-", "" to the DefaultTableModel each time it fires, which makes every
     * inserted row visible in getRowCount.
     */
    static class InsertRow extends AbstractInsertTableRowAction<CoreXTable, Object[]> {
        int stateChanges;

        InsertRow(CoreXTable table) {
            super(table);
        }

        @Override
        protected void stateChanged() {
            stateChanges++;
        }

        @Override
        public void insertRow() {
            insertRow(new Object[] { "", "-", "" });
        }

        @Override
        public void insertRow(Object[] data) {
            ((DefaultTableModel) getTable().getModel()).addRow(data);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            insertRow();
        }
    }

    /**
     * Registered as both the add and the delete action; it only counts runs, so the test can tell
     * which key fired which action.
     */
    static class Counter extends AbstractAction implements IAddDataAction<Object>, IDeleteRowAction<Object> {
        int runs;

        @Override
        public void actionPerformed(ActionEvent e) {
            runs++;
        }

        @Override
        public Object addRow() {
            return null;
        }

        @Override
        public boolean addRow(Object data) {
            return false;
        }

        @Override
        public void deleteRow() {
        }

        @Override
        public void deleteRow(int... rows) {
        }
    }

    /** The cell being edited, read on the event dispatch thread. */
    private static String editing(CoreXTable table) {
        // Gives "row,column" while a cell is being edited, for example "0,2", and "none"
        // otherwise.
        return table.isEditing() ? table.getEditingRow() + "," + table.getEditingColumn() : "none";
    }

    @Test
    public void tabAndEnterCommitAndMoveToTheNextEditableCell() throws Exception {
        CoreXTable table = call(() -> {
            CoreXTable t = new CoreXTable();
            t.setModel(model());
            return t;
        });
        InsertRow insert = call(() -> new InsertRow(table));
        Counter add = new Counter();
        Counter delete = new Counter();
        // Wires the insert, add and delete actions into the table's key handling.
        run(() -> TableUtilities.configureForContinuousEditing(table, insert, add, delete));
        frame = show(call(() -> new JScrollPane(table)));
        run(() -> {
            // Selects cell 0,0 and gives the table the focus, so the first Tab starts editing
            // there.
            table.changeSelection(0, 0, false, false);
            table.requestFocusInWindow();
        });
        waitFor(table::isFocusOwner);

        key(KeyEvent.VK_TAB);
        waitFor(() -> "0,0".equals(editing(table)));
        type("x");
        // Tab commits "x" and skips the read-only column 1, so editing goes on at 0,2.
        key(KeyEvent.VK_TAB);
        waitFor(() -> "0,2".equals(editing(table)));
        assertEquals("x", call(() -> table.getValueAt(0, 0)));
        type("y");
        // Enter commits "y" and wraps to the first editable cell of the next row, 1,0.
        key(KeyEvent.VK_ENTER);
        waitFor(() -> "1,0".equals(editing(table)));
        assertEquals("y", call(() -> table.getValueAt(0, 2)));

        type("z");
        // Escape cancels the edit, so "z" is dropped and the cell keeps "c".
        key(KeyEvent.VK_ESCAPE);
        waitFor(() -> !table.isEditing());
        assertEquals("c", call(() -> table.getValueAt(1, 0)));

        // Past the last editable cell the insert action adds a row.
        key(KeyEvent.VK_TAB);
        waitFor(() -> "1,0".equals(editing(table)));
        key(KeyEvent.VK_TAB);
        waitFor(() -> "1,2".equals(editing(table)));
        // Tab from 1,2, the last editable cell, runs the insert action, so a third row appears.
        key(KeyEvent.VK_TAB);
        waitFor(() -> table.getRowCount() == 3);
        key(KeyEvent.VK_ESCAPE);
        waitFor(() -> !table.isEditing());

        run(() -> table.changeSelection(1, 0, false, false));
        // Outside editing, Up and Down move the selected row by one.
        key(KeyEvent.VK_UP);
        assertEquals(0, (int) call(table::getSelectedRow));
        key(KeyEvent.VK_DOWN);
        assertEquals(1, (int) call(table::getSelectedRow));

        key(KeyEvent.VK_TAB);
        waitFor(() -> "1,0".equals(editing(table)));
        // Insert while editing must add exactly one row, 3 to 4, and Insert outside editing adds
        // one more, 4 to 5.
        key(KeyEvent.VK_INSERT);
        assertEquals("one row for one Insert while editing", 4, (int) call(table::getRowCount));
        key(KeyEvent.VK_ESCAPE);
        waitFor(() -> !table.isEditing());
        key(KeyEvent.VK_INSERT);
        assertEquals(5, (int) call(table::getRowCount));
        // End runs the add action and Delete runs the delete action, once each.
        key(KeyEvent.VK_END);
        assertEquals(1, add.runs);
        key(KeyEvent.VK_DELETE);
        assertEquals(1, delete.runs);

        // With the columns reordered, the next cell on the last row is the next one shown.
        run(() -> {
            // After moveColumn(2, 0) the view order is C, A, B; from 3,1 (column A) a Tab edits
            // 3,1, and the next Tab finds view column 2 (B) read-only, so it wraps to 4,0 (C) on
            // the last row.
            table.getColumnModel().moveColumn(2, 0);
            table.changeSelection(3, 1, false, false);
        });
        key(KeyEvent.VK_TAB);
        waitFor(() -> "3,1".equals(editing(table)));
        key(KeyEvent.VK_TAB);
        waitFor(() -> "4,0".equals(editing(table)));
        key(KeyEvent.VK_ESCAPE);

        // Up on a table with no rows selects nothing.
        run(() -> ((DefaultTableModel) table.getModel()).setRowCount(0));
        // Calls the up action directly on a table with no rows; the selection must stay at -1.
        run(() -> table.getActionMap().get("Action.NavigateUp").actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null)));
        assertEquals(-1, (int) call(table::getSelectedRow));
    }
}
