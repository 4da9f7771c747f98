/*
 * Tests the footer summaries of a CoreXTable inside a CoreScrollPane. The first footer is made of
 * per-column renderers, the second stacks rows of value factories under the table, and the third
 * adds a total column beside it built from row factories. Each test builds the same three by three
 * Integer table and installs its footer, then changes model data: it edits, inserts, removes or
 * replaces it. The tests then check the derived values, the pane slot each footer occupies, and
 * the scrolling and selection kept in step with the table. The last test formats tally values only
 * in chosen columns.
 */
package core.ui.table.summary;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import core.ui.CoreScrollPane;
import core.ui.table.AbstractTotalFooterRenderer;
import core.ui.table.CoreNumericTableCellRenderer;
import core.ui.table.CoreXTable;
import core.ui.table.TableColumnFooter;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.screen;
import static core.ui.SwingTestSupport.screenUntil;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SummariesTest {

    /**
     * Set by showTable for each test; tearDown disposes it.
     */
    private JFrame frame;
    private CoreXTable table;
    private CoreScrollPane pane;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /** A table of three Integer columns in a CoreScrollPane; the summary is installed before the frame shows. */
    private void showTable(java.util.function.Consumer<CoreXTable> install) throws Exception {
        run(() -> {
            table = new CoreXTable();
            table.setModel(new DefaultTableModel(new Object[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } },
                    new Object[] { "A", "B", "C" }) {
                @Override
                public Class<?> getColumnClass(int column) {
                    return Integer.class;
                }
            });
            // With auto resize off, three 150 pixel columns in a viewport 250 pixels wide make the
            // table wider than its view, so there is a horizontal scroll bar for the scrolling
            // check.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            for (int c = 0; c < 3; c++) {
                table.getColumnModel().getColumn(c).setPreferredWidth(150);
            }
            table.setPreferredScrollableViewportSize(new java.awt.Dimension(250, 100));
            pane = new CoreScrollPane(table);
            install.accept(table);
        });
        frame = show(pane);
    }

    private DefaultTableModel model() {
        return (DefaultTableModel) table.getModel();
    }

    /**
     * Footer renderer whose tally is the plain sum of one column over every row of the table it
     * reads through getTable.
     */
    static class ColumnSum extends AbstractTotalFooterRenderer<Integer> {
        private final int column;

        ColumnSum(int column) {
            this.column = column;
        }

        @Override
        protected Integer getTally() {
            int sum = 0;
            for (int row = 0; row < getTable().getRowCount(); row++) {
                // Every cell in the column must be a Number, or the cast throws.
                sum += ((Number) getTable().getValueAt(row, column)).intValue();
            }
            return sum;
        }
    }

    @Test
    public void columnFooterShowsEachColumnsTotalUnderTheTable() throws Exception {
        TableColumnFooter footer = call(TableColumnFooter::new);
        ColumnSum[] sums = { new ColumnSum(0), new ColumnSum(1), new ColumnSum(2) };
        showTable(t -> {
            // Renderers belong to the table's columns, so they are set once the footer has its table.
            t.setTableColumnFooter(footer);
            for (int c = 0; c < 3; c++) {
                footer.setRenderer(c, sums[c]);
            }
        });
        assertSame(footer, call(() -> pane.getColumnFooter().getView()));
        Rectangle view = call(() -> pane.getViewport().getBounds());
        // The footer's top lies exactly at the bottom of the viewport.
        assertEquals(view.y + view.height, (int) call(() -> pane.getColumnFooter().getY()));
        assertTrue(call(footer::getHeight) > 0);

        // The texts are read after a paint. Column 0 sums 1+4+7 = 12, and column 2 sums 3+6+9 =
        // 18.
        paint(footer);
        assertEquals("12", call(sums[0]::getText));
        assertEquals("18", call(sums[2]::getText));
        // Changing the 1 in row 0 to 10 gives 10+4+7 = 21 once the footer is painted again.
        run(() -> table.setValueAt(10, 0, 0));
        paint(footer);
        assertEquals("21", call(sums[0]::getText));

        // The footer's viewport follows the horizontal scroll bar to the same x.
        run(() -> pane.getHorizontalScrollBar().setValue(100));
        assertEquals(100, (int) call(() -> pane.getColumnFooter().getViewPosition().x));
    }

    @Test
    public void valueFactoryFooterAddsRowsOfColumnValues() throws Exception {
        // A one-element array lets the install lambda hand the footer back to the rest of the
        // test.
        TableColumnValueFactoryFooter[] footer = new TableColumnValueFactoryFooter[1];
        showTable(t -> {
            footer[0] = new TableColumnValueFactoryFooter(t);
            // sum totals each column, twice doubles those totals through its modifier, and both
            // depends on the two of them.
            TallyTableColumnValueFactory sum = new TallyTableColumnValueFactory(t);
            TallyTableColumnValueFactory twice = new TallyTableColumnValueFactory(t, "Twice");
            twice.addModifier(new MultiplierValueModifier(2));
            // A factory may leave a column's renderer to the table, and one may draw a taller row.
            twice.setDefaultTableCellRenderer(null);
            TableColumnDependencyValueFactory both = new TableColumnDependencyValueFactory(t, "Both");
            CoreNumericTableCellRenderer tall = new CoreNumericTableCellRenderer();
            tall.setDesiredFont(tall.getFont().deriveFont(40f));
            both.setDefaultTableCellRenderer(tall);
            both.addDependency(sum);
            both.addDependency(twice);
            footer[0].addFactory(sum);
            footer[0].addFactory(twice);
            footer[0].addFactory(both);
            t.setTableColumnFooter(footer[0]);
        });
        ColumnFooterTable rows = call(footer[0]::getFooterTable);
        assertSame(footer[0].getBodyComponent(), call(() -> pane.getColumnFooter().getView()));
        // Row 0 comes from sum: column 0 is 12. Row 1 comes from twice: column 2 is 18 times 2 =
        // 36. Row 2 comes from both: column 1 is 15 + 30 = 45.
        assertEquals(12, value(rows, 0, 0));
        assertEquals(36, value(rows, 1, 2));
        assertEquals(45, value(rows, 2, 1));

        // Row 2 of column 1 goes from 8 to 11, so the sum becomes 2+5+11 = 18 and twice becomes
        // 36. The wait allows for totals that update after the event.
        run(() -> table.setValueAt(11, 2, 1));
        waitFor(() -> ((Number) rows.getValueAt(0, 1)).intValue() == 18);
        assertEquals(36, value(rows, 1, 1));
        // A new row adds 100 to column 0: the sum becomes 112, and both becomes 112 + 224 = 336.
        run(() -> model().addRow(new Object[] { 100, 0, 0 }));
        waitFor(() -> ((Number) rows.getValueAt(0, 0)).intValue() == 112);
        assertEquals(336, value(rows, 2, 0));

        // A column selected in the table is selected in the footer table too.
        run(() -> table.setColumnSelectionInterval(2, 2));
        assertEquals(2, (int) call(rows::getSelectedColumn));

        // The 40 point renderer of the third factory makes its row taller, and the footer's
        // preferred height is exactly the sum of its three row heights.
        assertTrue(call(() -> rows.getRowHeight(2)) > call(() -> rows.getRowHeight(0)));
        assertEquals((int) call(() -> rows.getRowHeight(0) + rows.getRowHeight(1) + rows.getRowHeight(2)),
                (int) call(() -> rows.getPreferredSize().height));
        // Without a source table yet, the footer table still has a size.
        assertEquals(0, (int) call(() -> new ColumnFooterTable().getPreferredSize().height));
    }

    private static int value(JTable table, int row, int column) throws Exception {
        return call(() -> ((Number) table.getValueAt(row, column)).intValue());
    }

    @Test
    public void rowFooterAddsATotalColumnBesideTheTable() throws Exception {
        // One-element arrays let the install lambda hand the footer and factories back to the rest
        // of the test.
        TableRowValueFactoryFooter[] footer = new TableRowValueFactoryFooter[1];
        TallyTableRowValueFactory[] sum = new TallyTableRowValueFactory[1];
        TableRowDependencyValueFactory[] again = new TableRowDependencyValueFactory[1];
        showTable(t -> {
            footer[0] = new TableRowValueFactoryFooter(t);
            sum[0] = new TallyTableRowValueFactory(t);
            again[0] = new TableRowDependencyValueFactory(t, "Again");
            again[0].addDependency(sum[0]);
            footer[0].addFactory(sum[0]);
            footer[0].addFactory(again[0]);
            t.setTableRowFooter(footer[0]);
        });
        RowFooterTable totals = call(footer[0]::getFooterTable);
        assertSame(footer[0].getBodyComponent(), call(() -> pane.getRowFooter().getView()));
        // The footer's header takes the upper right corner beside the column header, and is as
        // tall as it.
        assertSame(footer[0].getHeaderComponent(), call(() -> pane.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER)));
        assertEquals("the header row takes one height", (int) call(() -> pane.getColumnHeader().getHeight()),
                (int) call(() -> pane.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER).getHeight()));
        Rectangle view = call(() -> pane.getViewport().getBounds());
        // The total column starts at the viewport's right edge.
        assertEquals(view.x + view.width, (int) call(() -> pane.getRowFooter().getX()));
        assertEquals("Total", call(() -> totals.getColumnName(0)));
        // The row sums are 1+2+3 = 6 and 7+8+9 = 24. Again, in column 1, repeats its only
        // dependency, so row 1 shows 4+5+6 = 15.
        assertEquals(6, value(totals, 0, 0));
        assertEquals(24, value(totals, 2, 0));
        assertEquals(15, value(totals, 1, 1));

        // Row 0 becomes 10+2+3 = 15.
        run(() -> table.setValueAt(10, 0, 0));
        waitFor(() -> ((Number) totals.getValueAt(0, 0)).intValue() == 15);

        // Row selection runs both ways between the table and the total column, and clearing the
        // table's selection clears the footer's.
        run(() -> table.setRowSelectionInterval(1, 1));
        assertEquals(1, (int) call(totals::getSelectedRow));
        run(() -> totals.setRowSelectionInterval(2, 2));
        assertEquals(2, (int) call(table::getSelectedRow));
        run(table::clearSelection);
        assertEquals(-1, (int) call(totals::getSelectedRow));

        // An edit in a column the footer has no column of its own for still redraws the row's totals.
        Rectangle cell = call(() -> totals.getCellRect(1, 0, false));
        // Pixels of row 1's total before the edit, to be compared with later captures.
        int[] before = pixels(screen(totals), cell);
        // Row 1 becomes 4+5+60 = 69. The footer has no column for C of its own, yet the cell's
        // pixels must come to differ from the capture above.
        run(() -> table.setValueAt(60, 1, 2));
        assertEquals(69, value(totals, 1, 0));
        assertTrue("the new total is drawn", screenUntil(totals, img -> !Arrays.equals(before, pixels(img, cell))));

        // Totals move with their rows when a row is inserted or deleted.
        run(() -> model().insertRow(1, new Object[] { 1, 1, 1 }));
        assertEquals(3, value(totals, 1, 0));
        assertEquals(69, value(totals, 2, 0));
        run(() -> model().removeRow(0));
        assertEquals(69, value(totals, 1, 0));

        // Totals already worked out follow a modifier that is added, then removed.
        run(() -> sum[0].addModifier(new MultiplierValueModifier(10)));
        assertEquals(690, value(totals, 1, 0));
        run(() -> sum[0].removeModifier(sum[0].getModifiers()[0]));
        assertEquals(69, value(totals, 1, 0));

        // A new model is announced row for row, and the totals follow it and its edits.
        List<String> events = new ArrayList<String>();
        // Only non-update events are recorded, to see how rows are announced when the model
        // changes.
        run(() -> totals.getModel().addTableModelListener(e -> {
            if (e.getType() != TableModelEvent.UPDATE) {
                events.add(e.getType() + ":" + e.getFirstRow() + "-" + e.getLastRow());
            }
        }));
        run(() -> table.setModel(new DefaultTableModel(new Object[][] { { 5, 5, 5 }, { 1, 2, 3 } }, new Object[] { "A", "B", "C" })));
        // Replacing the model announces the deletion of all three old rows, then the insertion of
        // the two new ones.
        assertEquals(Arrays.asList(TableModelEvent.DELETE + ":0-2", TableModelEvent.INSERT + ":0-1"), events);
        // 5+5+5 = 15, and after the edit row 1 becomes 10+2+3 = 15 as well.
        assertEquals(15, value(totals, 0, 0));
        run(() -> model().setValueAt(10, 1, 0));
        assertEquals(15, value(totals, 1, 0));

        // Revalidating works out and announces every row, more or fewer than the columns.
        run(sum[0]::revalidateAllValues);
        // Growing the model to five rows gives more rows than columns before the second factory
        // revalidates.
        run(() -> model().setRowCount(5));
        int[] last = { -1 };
        run(() -> totals.getModel().addTableModelListener(e -> last[0] = Math.max(last[0], e.getLastRow())));
        run(again[0]::revalidateAllValues);
        // The highest announced row reaches index 4, so all five rows are covered.
        assertTrue("last row " + last[0], last[0] >= 4);

        // The factories follow the footer to another table.
        run(() -> footer[0].setTable(new JTable(new Object[][] { { 7, 7, 7 } }, new Object[] { "A", "B", "C" })));
        assertEquals(21, value(totals, 0, 0));
        assertEquals(21, value(totals, 0, 1));

        // Removing the first factory leaves its neighbour's column showing the neighbour's values.
        run(() -> footer[0].removeFactory(sum[0]));
        assertEquals("Again", call(() -> totals.getColumnName(0)));
        assertEquals(21, value(totals, 0, 0));
    }

    /**
     * Reads the area's ARGB values, row by row, into one array for comparison.
     */
    private static int[] pixels(BufferedImage img, Rectangle area) {
        return img.getRGB(area.x, area.y, area.width, area.height, null, 0, area.width);
    }

    @Test
    public void restrictedRendererFormatsOnlyItsColumns() throws Exception {
        JTable plain = call(() -> new JTable(1, 3));
        RestrictedColumnTallyTableCellRenderer renderer = call(() -> {
            // Restricted to columns 0 and 2, each with its own format, so column 1 falls outside
            // the set.
            RestrictedColumnTallyTableCellRenderer r = new RestrictedColumnTallyTableCellRenderer(0, 2);
            r.setNumberFormat(0, new DecimalFormat("0.0"));
            r.setNumberFormat(2, new DecimalFormat("0.000"));
            return r;
        });
        assertEquals("1234.5", text(renderer, plain, 0));
        // Outside its columns the renderer shows a single space instead of the value.
        assertEquals(" ", text(renderer, plain, 1));
        assertEquals("1234.500", text(renderer, plain, 2));
    }

    private static String text(RestrictedColumnTallyTableCellRenderer renderer, JTable table, int column) throws Exception {
        return call(() -> ((JLabel) renderer.getTableCellRendererComponent(table, 1234.5, false, false, 0, column)).getText());
    }
}
