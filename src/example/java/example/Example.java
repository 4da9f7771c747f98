/*
 * Opens a demo window on the event dispatch thread with one instance of several library
 * components. main only schedules the frame, while createContent builds and lays out the
 * components and can also be called on its own to embed them elsewhere. The content puts two
 * labelled text fields above a scrolling three-by-three table of integers with totals footers
 * below and beside it, and a progress bar and a running busy indicator at the bottom.
 */
package example;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import core.ui.CoreLookUpField;
import core.ui.CoreScrollPane;
import core.ui.InfiniteProgressPane;
import core.ui.MediaProgressBar;
import core.ui.autoComplete.AutoCompleteField;
import core.ui.autoComplete.DefaultAutoCompleteModel;
import core.ui.table.CoreXTable;
import core.ui.table.summary.TableColumnValueFactoryFooter;
import core.ui.table.summary.TableRowValueFactoryFooter;
import core.ui.table.summary.TallyTableColumnValueFactory;
import core.ui.table.summary.TallyTableRowValueFactory;

/**
 * A short example of the library: a look-up field, an auto-complete field, a table of numbers with column and row
 * totals, a progress bar and a busy indicator, in one frame.
 */
public class Example {

    public static void main(String[] args) {
        // Swing components must be created and shown on the event dispatch thread, so the frame is
        // built in a queued task rather than on the main thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("core Swing components");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(createContent());
            // pack sizes the frame to its content first, because centring with
            // setLocationRelativeTo(null) uses the frame's current size.
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    public static JComponent createContent() {
        CoreLookUpField<String> lookUp = new CoreLookUpField<String>();
        lookUp.setColumns(15);
        lookUp.addItem("Banana", "Mango", "Apple", "Cherry");

        AutoCompleteField autoComplete = new AutoCompleteField(
                new DefaultAutoCompleteModel<String>(Arrays.asList("apple", "apricot", "banana", "cherry")));
        autoComplete.setColumns(15);

        CoreXTable table = new CoreXTable();
        table.setModel(new DefaultTableModel(new Object[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } },
                new Object[] { "Q1", "Q2", "Q3" }) {
            // Every column reports Integer, so the table picks its number renderer and editor
            // instead of treating cells as plain objects.
            @Override
            public Class<?> getColumnClass(int column) {
                return Integer.class;
            }
        });
        // Caps the visible table area at 300 by 80 pixels, which pack then uses for the scroll
        // pane instead of the table's full size.
        table.setPreferredScrollableViewportSize(new Dimension(300, 80));
        CoreScrollPane scrollPane = new CoreScrollPane(table);
        TableColumnValueFactoryFooter columnTotals = new TableColumnValueFactoryFooter(table);
        columnTotals.addFactory(new TallyTableColumnValueFactory(table));
        table.setTableColumnFooter(columnTotals);
        TableRowValueFactoryFooter rowTotals = new TableRowValueFactoryFooter(table);
        rowTotals.addFactory(new TallyTableRowValueFactory(table));
        table.setTableRowFooter(rowTotals);

        MediaProgressBar progress = new MediaProgressBar();
        progress.setValue(60);
        InfiniteProgressPane busy = new InfiniteProgressPane();
        busy.start();

        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Look-up"));
        fields.add(lookUp);
        fields.add(new JLabel("Auto-complete"));
        fields.add(autoComplete);
        JPanel indicators = new JPanel();
        indicators.add(progress);
        indicators.add(busy);

        // BorderLayout gives the spare space to the centre, so resizing the window grows the table
        // while the fields and indicators keep their preferred heights.
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.add(fields, BorderLayout.NORTH);
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(indicators, BorderLayout.SOUTH);
        return content;
    }
}
