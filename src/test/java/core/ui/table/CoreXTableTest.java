/*
 * Checks CoreXTable in a shown frame. A typed two-row model decides which renderer and editor each
 * column gets, and the tests read rendered components, drive clicks and typing, then read the
 * committed model values back. showTable builds the table and stores the frame, which tearDown
 * then disposes after each test. The second test registers a change listener and before and after
 * content painters, then checks their order and counts as the selection moves.
 */
package core.ui.table;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import core.ui.IPainter;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.click;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.focusWithin;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.type;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoreXTableTest {

    /**
     * Both rows hold this same date, so stopping the date editor without typing can be checked
     * against an equal value.
     */
    static final Date DAY = new java.util.GregorianCalendar(2023, 10, 14).getTime();

    /**
     * Set by showTable and disposed by tearDown, so each test that shows a table goes through
     * showTable.
     */
    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /**
     * The override fixes the column classes instead of leaving them to the cell values: Boolean,
     * Integer, Double, Date and String in that order, which is what CoreXTable picks its renderers
     * and editors by. The array is rebuilt on each call, and an index outside 0 to 4 throws.
     */
    static DefaultTableModel typedModel() {
        return new DefaultTableModel(new Object[][] {
                { true, 1234, 1234.5, DAY, "x" },
                { false, 7, 0.25, DAY, "y" } }, new Object[] { "B", "I", "D", "Date", "S" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return new Class<?>[] { Boolean.class, Integer.class, Double.class, Date.class, String.class }[column];
            }
        };
    }

    private CoreXTable showTable() throws Exception {
        CoreXTable table = call(() -> {
            CoreXTable t = new CoreXTable();
            t.setModel(typedModel());
            return t;
        });
        frame = show(call(() -> new JScrollPane(table)));
        return table;
    }

    /**
     * Goes through prepareRenderer rather than calling the renderer alone, so the component
     * carries whatever the table applies before painting.
     */
    private static Component rendered(CoreXTable table, int row, int column) throws Exception {
        return call(() -> table.prepareRenderer(table.getCellRenderer(row, column), row, column));
    }

    private static void startEditing(CoreXTable table, int row, int column) throws Exception {
        run(() -> table.editCellAt(row, column));
        // Keys typed before the editor owns focus would go to the table instead, so this waits
        // until focus is inside the editor component.
        waitFor(() -> focusWithin(table.getEditorComponent()));
    }

    @Test
    public void cellsRenderByTypeAndEditorsReturnTheirValues() throws Exception {
        CoreXTable table = showTable();

        Component bool = rendered(table, 0, 0);
        assertTrue(bool instanceof CoreCheckBoxTableCellRenderer);
        JCheckBox box = ((CoreCheckBoxTableCellRenderer) bool).getEditor();
        assertTrue(box.isSelected());
        assertEquals(SwingConstants.CENTER, box.getHorizontalAlignment());
        JLabel integer = (JLabel) rendered(table, 0, 1);
        assertEquals(NumberFormat.getNumberInstance().format(1234), integer.getText());
        assertEquals(SwingConstants.RIGHT, integer.getHorizontalAlignment());
        assertEquals(NumberFormat.getNumberInstance().format(1234.5), ((JLabel) rendered(table, 0, 2)).getText());
        assertEquals(DateFormat.getDateInstance().format(DAY), ((JLabel) rendered(table, 0, 3)).getText());

        // One click on the unchecked box commits true.
        Rectangle cell = call(() -> table.getCellRect(1, 0, true));
        // Clicks the centre of the unchecked cell in row 1 so the check box receives the click.
        click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
        // Waits both for the new value and for editing to end, which shows that one click commits
        // instead of leaving the box open for editing.
        waitFor(() -> Boolean.TRUE.equals(table.getValueAt(1, 0)) && !table.isEditing());

        startEditing(table, 0, 1);
        // The letter is dropped by the integer editor, so the assertion below expects 12.
        type("1a2");
        run(() -> table.getCellEditor().stopCellEditing());
        assertEquals(12, call(() -> table.getValueAt(0, 1)));

        startEditing(table, 0, 4);
        type("hello");
        run(() -> table.getCellEditor().stopCellEditing());
        assertEquals("hello", call(() -> table.getValueAt(0, 4)));

        startEditing(table, 1, 3);
        // Stopping with nothing typed must hand back the date that was already in the cell.
        run(() -> table.getCellEditor().stopCellEditing());
        assertEquals(DAY, call(() -> table.getValueAt(1, 3)));
        assertTrue(!call(table::isEditing));
    }

    @Test
    public void selectionChangesAndPaintingReachTheirListeners() throws Exception {
        CoreXTable table = showTable();
        List<String> calls = new ArrayList<String>();
        IPainter before = (Graphics2D g2d, Component parent, Object value) -> calls.add("before");
        IPainter after = (Graphics2D g2d, Component parent, Object value) -> calls.add("after");
        // Held in a one-element array so the listener lambda can increment it.
        int[] changes = { 0 };
        run(() -> {
            table.addChangeListener(e -> changes[0]++);
            table.getPainterSupport().addBeforeContentPainter(before);
            table.getPainterSupport().addAfterContentPainter(after);
        });
        Rectangle cell = call(() -> table.getCellRect(1, 4, true));
        click(table, cell.x + 5, cell.y + 5);
        assertEquals(1, (int) call(table::getSelectedRow));
        // Painting follows the click later, so this waits for at least two calls and then checks
        // that the last two ran before, then after.
        waitFor(() -> calls.size() >= 2);
        assertEquals(Arrays.asList("before", "after"), calls.subList(calls.size() - 2, calls.size()));

        // Reset so that only events caused by the key press are counted.
        changes[0] = 0;
        key(KeyEvent.VK_UP);
        assertEquals(0, (int) call(table::getSelectedRow));
        assertEquals("one event a selection change", 1, changes[0]);
        run(() -> {
            frame.getContentPane().removeAll();
            table.setRowSelectionInterval(1, 1);
        });
        // Once the frame's content is cleared, moving the selection to row 1 must not raise the
        // count above the one event from the key press.
        assertEquals("none once removed", 1, changes[0]);
    }
}
