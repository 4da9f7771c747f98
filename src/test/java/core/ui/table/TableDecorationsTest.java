/*
 * Tests the decorations around CoreXTable. A check box header sets and mirrors a Boolean column,
 * table actions carry their name, description and icons, and events reach their stateChanged. A
 * CoreXTreeTable in a CandyStrippedViewport paints stripes, selection and clipped node text, and
 * the tally renderer uses its own font. The painting checks read pixels from an image of the shown
 * pane, so they depend on the colours and fonts of the look and feel in use. Each test that shows
 * a frame stores it for tearDown to dispose.
 */
package core.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import core.ui.CandyStrippedViewport;
import core.ui.CoreXTreeTable;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.click;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TableDecorationsTest {

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /**
     * Two rows, both false in column 2. Only that column reports Boolean, so it alone is rendered
     * with check boxes and can carry the header box.
     */
    private static CoreXTable booleanTable() {
        CoreXTable table = new CoreXTable();
        table.setModel(new DefaultTableModel(new Object[][] { { "a", "x", false }, { "b", "y", false } }, new Object[] { "Name", "Note", "On" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 2 ? Boolean.class : String.class;
            }
        });
        return table;
    }

    @Test
    public void checkBoxHeaderSetsTheWholeColumnAndFollowsIt() throws Exception {
        CoreXTable table = call(TableDecorationsTest::booleanTable);
        CoreCheckBoxTableHeader header = call(() -> {
            CoreCheckBoxTableHeader h = new CoreCheckBoxTableHeader();
            table.getColumnModel().getColumn(2).setHeaderRenderer(h);
            return h;
        });
        frame = show(call(() -> new JScrollPane(table)));
        // Header rectangle of column 2 in view order, taken before the column is moved further
        // down.
        Rectangle cell = call(() -> table.getTableHeader().getHeaderRect(2));
        // One click inside the header box sets every row of that column to true and selects the
        // header's own box.
        click(call(table::getTableHeader), cell.x + 10, cell.height / 2);
        assertEquals(Boolean.TRUE, call(() -> table.getValueAt(0, 2)));
        assertEquals(Boolean.TRUE, call(() -> table.getValueAt(1, 2)));
        assertTrue(call(() -> header.getCheckBox().isSelected()));

        // Clearing one row unchecks the header box, and setting that row true again checks it. The
        // header follows the column's values, not only its own clicks.
        run(() -> table.setValueAt(false, 1, 2));
        assertFalse(call(() -> header.getCheckBox().isSelected()));
        run(() -> table.setValueAt(true, 1, 2));
        assertTrue(call(() -> header.getCheckBox().isSelected()));

        // Moved to the front, the box still sets and follows its own column.
        run(() -> table.getColumnModel().moveColumn(2, 0));
        paint(call(table::getTableHeader));
        click(call(table::getTableHeader), 10, cell.height / 2);
        // The click at the new left position toggles the column back to false in the model, while
        // model column 0 still holds its names, so only the Boolean column changed.
        assertEquals(Boolean.FALSE, call(() -> table.getModel().getValueAt(0, 2)));
        assertEquals("a", call(() -> table.getModel().getValueAt(0, 0)));
        assertFalse(call(() -> header.getCheckBox().isSelected()));
    }

    /**
     * Counts stateChanged calls and does nothing when performed, so only the base class's wiring
     * to the table is exercised.
     */
    static class AddAction extends AbstractAddTableAction<CoreXTable> {
        int stateChanges;

        AddAction(CoreXTable table) {
            super(table);
        }

        @Override
        protected void stateChanged() {
            stateChanges++;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    @Test
    public void tableActionsCarryTheirLooksAndFollowTheTable() throws Exception {
        CoreXTable table = call(TableDecorationsTest::booleanTable);
        AddAction add = call(() -> new AddAction(table));
        // Built from the nested InsertRow of ContinuousEditingTest. The loop below checks that it
        // has the same description and icon sizes as the add action.
        ContinuousEditingTest.InsertRow insert = call(() -> new ContinuousEditingTest.InsertRow(table));
        // Each name carries its key in brackets: end for adding, ins for inserting.
        assertEquals("Add - [end]", add.getValue(Action.NAME));
        assertEquals("Insert - [ins]", insert.getValue(Action.NAME));
        for (Action action : new Action[] { add, insert }) {
            assertEquals("Add a new item to the table", action.getValue(Action.SHORT_DESCRIPTION));
            assertEquals(16, ((Icon) action.getValue(Action.SMALL_ICON)).getIconWidth());
            assertEquals(24, ((Icon) action.getValue(Action.LARGE_ICON_KEY)).getIconHeight());
        }

        // Replacing the model of a table with no selection calls stateChanged too.
        int start = add.stateChanges;
        // Done before the table is shown and while nothing is selected, yet the action is still
        // told of it.
        run(() -> table.setModel(new DefaultTableModel(2, 1)));
        assertTrue("model replaced", add.stateChanges > start);

        // A shown table forwards its selection changes.
        frame = show(call(() -> new JScrollPane(table)));
        start = add.stateChanges;
        run(() -> table.setRowSelectionInterval(1, 1));
        assertTrue("selection", add.stateChanges > start);
        start = add.stateChanges;
        run(() -> ((DefaultTableModel) table.getModel()).fireTableDataChanged());
        assertTrue("model event", add.stateChanges > start);
        // A second replacement model followed by an event fired from it: the insert action must
        // have moved its listener to the new model rather than kept it on the old one.
        DefaultTableModel replacement = new DefaultTableModel(1, 1);
        run(() -> table.setModel(replacement));
        start = insert.stateChanges;
        run(replacement::fireTableDataChanged);
        assertTrue("event of the replacement model", insert.stateChanges > start);
    }

    @Test
    public void treeTablePaintsTheSelectionAcrossTheRowAndClipsLongNodes() throws Exception {
        // A root with two children: one whose text is longer than its 90 pixel column, and one
        // short. With the root visible and everything expanded, the rows are root 0, long child 1
        // and short child 2.
        DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode("root");
        String longText = "a node whose text is far too long for its column";
        root.add(new DefaultMutableTreeTableNode(longText));
        root.add(new DefaultMutableTreeTableNode("short"));
        CoreXTreeTable treeTable = call(() -> {
            CoreXTreeTable t = new CoreXTreeTable(new DefaultTreeTableModel(root) {
                @Override
                public int getColumnCount() {
                    return 2;
                }

                @Override
                public Object getValueAt(Object node, int column) {
                    // Column 1 holds 42 for every node and is typed Integer, so it gets the
                    // numeric renderer.
                    return column == 0 ? ((DefaultMutableTreeTableNode) node).getUserObject() : 42;
                }

                @Override
                public Class<?> getColumnClass(int column) {
                    return column == 0 ? super.getColumnClass(column) : Integer.class;
                }
            });
            t.setRootVisible(true);
            t.expandAll();
            t.getColumnModel().getColumn(0).setPreferredWidth(90);
            t.getColumnModel().getColumn(1).setPreferredWidth(90);
            // Two 90 pixel columns fill a viewport 180 pixels wide.
            t.setPreferredScrollableViewportSize(new java.awt.Dimension(180, 80));
            return t;
        });
        JScrollPane pane = call(() -> {
            JScrollPane p = new JScrollPane();
            // The striped viewport paints behind the tree table, and its stripes are what the
            // pixel checks below read.
            p.setViewport(new CandyStrippedViewport());
            p.setViewportView(treeTable);
            return p;
        });
        frame = show(pane);

        Component number = call(() -> treeTable.prepareRenderer(treeTable.getCellRenderer(1, 1), 1, 1));
        assertTrue(number instanceof CoreNumericTableCellRenderer);
        assertEquals("42", ((JLabel) number).getText());

        // Selects row 2, the short child.
        run(() -> treeTable.setRowSelectionInterval(2, 2));
        BufferedImage img = paint(pane);
        // The stripe of the unselected root row runs on behind its label.
        Rectangle rootCell = call(() -> SwingUtilities.convertRectangle(treeTable, treeTable.getCellRect(0, 0, false), pane));
        // Right edge of the tree table in pane coordinates. The pixel three in from it, one below
        // the top of a row, gives the colour that row shows at its far end.
        int width = call(() -> SwingUtilities.convertPoint(treeTable, treeTable.getWidth(), 0, pane).x);
        int stripe = pixel(img, width - 3, rootCell.y + 1).getRGB();
        // Every pixel along the top line of the root's tree cell must match that far-end colour,
        // so the label's own background does not break the stripe.
        for (int x = rootCell.x; x < rootCell.x + rootCell.width; x++) {
            assertEquals("x " + x, stripe, pixel(img, x, rootCell.y + 1).getRGB());
        }
        Rectangle row = call(() -> SwingUtilities.convertRectangle(treeTable, treeTable.getCellRect(2, 0, true), pane));
        Color selection = UIManager.getColor("Tree.selectionBackground");
        // The selected row is painted in the tree selection colour all the way to its far right,
        // not only behind the node label.
        assertEquals(selection.getRGB(), pixel(img, width - 3, row.y + row.height / 2).getRGB());

        // The long text is cut short with an ellipsis inside the tree column, rather than running on to its edge.
        assertTrue(call(() -> treeTable.getFontMetrics(treeTable.getFont()).stringWidth(longText)) > 90);
        Rectangle cell = call(() -> SwingUtilities.convertRectangle(treeTable, treeTable.getCellRect(1, 0, false), pane));
        int ink = 0;
        int inkAtEdge = 0;
        for (int y = cell.y; y < cell.y + cell.height; y++) {
            // The last two pixels hold the grid line.
            for (int x = cell.x + cell.width / 2; x < cell.x + cell.width - 2; x++) {
                // A red component below 100 counts as text ink, and only the right half of the
                // cell is scanned.
                if (pixel(img, x, y).getRed() < 100) {
                    ink++;
                    // Ink in the four pixels before the grid line would mean the text ran to the
                    // edge instead of stopping at an ellipsis.
                    inkAtEdge += x >= cell.x + cell.width - 6 ? 1 : 0;
                }
            }
        }
        // Some ink shows the text does reach the right half, and none at the edge shows it stops
        // short of it.
        assertTrue(ink > 10);
        assertEquals(0, inkAtEdge);
    }

    @Test
    public void tallyRendererShowsTotalsInABoldLargerFont() throws Exception {
        JTable table = call(() -> new JTable(1, 1));
        CoreTallyTableCellRenderer renderer = call(CoreTallyTableCellRenderer::new);
        Font base = call(() -> new JLabel().getFont());
        // Renders the value 10, unselected and without focus, in row 0 and column 0.
        JLabel label = (JLabel) call(() -> renderer.getTableCellRendererComponent(table, 10, false, false, 0, 0));
        assertTrue(label.getFont().isBold());
        // The total is three points larger than the font of a plain label, bold and right-aligned.
        assertEquals(base.getSize() + 3, label.getFont().getSize());
        assertEquals(JLabel.RIGHT, label.getHorizontalAlignment());
    }
}
