/*
 * Tests each specialised cell editor by placing it on one column of a one-row CoreXTable and
 * starting an edit there. The test then types keys or stops the edit and reads back the model
 * value. The default locale is set to US for the whole class and restored afterwards. showCell
 * must run first in each test: it stores the table and frame, which stop and tearDown use.
 */
package core.ui.table;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.focusWithin;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.type;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The currency and percent patterns follow the locale, so these run in Locale.US. */
public class SpecialisedEditorsTest {

    /**
     * Default locale from before the class ran, put back by restoreLocale.
     */
    private static Locale saved;
    private JFrame frame;
    private CoreXTable table;

    @BeforeClass
    public static void useUsLocale() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /** The fourth of five columns holds the edited cell. */
    private static final int COLUMN = 3;

    /** Shows a one-row table holding the value, edited by the editor the factory makes for it. */
    private void showCell(Object value, java.util.function.Function<CoreXTable, TableCellEditor> editor) throws Exception {
        // The other four columns hold empty strings, and only column V gets the editor under test.
        // The factory receives the table, so editors that take it in their constructor can be
        // built here.
        table = call(() -> {
            CoreXTable t = new CoreXTable();
            t.setModel(new DefaultTableModel(new Object[][] { { "", "", "", value, "" } }, new Object[] { "A", "B", "C", "V", "E" }));
            t.getColumnModel().getColumn(COLUMN).setCellEditor(editor.apply(t));
            return t;
        });
        frame = show(call(() -> new JScrollPane(table)));
        run(() -> {
            // Selecting the cell first makes COLUMN the selected column, from which the multi-line
            // test expects Tab to move on.
            table.changeSelection(0, COLUMN, false, false);
            table.editCellAt(0, COLUMN);
        });
        // Keys are sent only after both the editing flag is set and focus is inside the editor;
        // either alone can leave typed keys lost.
        waitFor(() -> table.isEditing() && focusWithin(table.getEditorComponent()));
    }

    /**
     * Commits the open edit and returns what the model then holds for the edited cell.
     */
    private Object stop() throws Exception {
        run(() -> table.getCellEditor().stopCellEditing());
        return call(() -> table.getValueAt(0, COLUMN));
    }

    @Test
    public void currencyEditorReadsAPlainAmount() throws Exception {
        showCell(1.0, CoreCurrencyTableCellEditor::new);
        // The value 1.0 is shown as a formatted currency text with all of it selected, so the
        // typed amount replaces it instead of being appended.
        waitFor(() -> "$1.00".equals(((JTextComponent) table.getEditorComponent()).getSelectedText()));
        type("12.5");
        // An amount typed with no currency sign still parses, giving 12.5.
        assertEquals(12.5, ((Number) stop()).doubleValue(), 0.0001);
    }

    @Test
    public void percentageEditorSelectsItsTextAndReadsAPercentage() throws Exception {
        showCell(0.5, CorePercentageTableCellEditor::new);
        // The value 0.5 shows as 50.00 percent. Typing 12.5 replaces that text and is read as a
        // percentage, so the model gets 0.125.
        waitFor(() -> "50.00%".equals(((JTextComponent) table.getEditorComponent()).getSelectedText()));
        type("12.5");
        assertEquals(0.125, ((Number) stop()).doubleValue(), 0.0001);
    }

    @Test
    public void checkBoxEditorMapsItsTrueAndFalseValues() throws Exception {
        showCell("1", t -> {
            // Y and N are the values written back for checked and unchecked. addTrueValue makes
            // the cell's 1 count as checked too, so the box opens selected and stopping writes Y
            // instead of 1.
            CoreCheckBoxTableCellEditor editor = new CoreCheckBoxTableCellEditor(t, "Y", "N");
            editor.addTrueValue("1");
            return editor;
        });
        assertTrue(call(() -> ((javax.swing.JCheckBox) table.getEditorComponent()).isSelected()));
        assertEquals("Y", stop());
    }

    @Test
    public void comboBoxEditorReturnsTheChosenItem() throws Exception {
        showCell("p", t -> {
            CoreComboBoxFieldTableCellEditor editor = new CoreComboBoxFieldTableCellEditor(t);
            editor.setModel(new DefaultComboBoxModel<Object>(new Object[] { "p", "q", "r" }));
            return editor;
        });
        // The first Down opens the list, the second moves to the next item.
        key(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
        assertEquals("q", stop());
    }

    @Test
    public void multiLineEditorGrowsOverItsCellAsLinesAreTypedAndTabCommits() throws Exception {
        showCell("", CoreMultiLineTableCellEditor::new);
        Rectangle cell = call(() -> table.getCellRect(0, COLUMN, false));
        // Four lines, each followed by Enter, give the editor enough content to grow past twice
        // the height of one row.
        for (int line = 0; line < 4; line++) {
            type("line");
            key(KeyEvent.VK_ENTER);
        }
        waitFor(() -> table.getEditorComponent().getHeight() > cell.height * 2);
        Rectangle grown = call(() -> table.getEditorComponent().getBounds());
        // The grown editor keeps the cell's top-left corner and is never narrower than the cell.
        assertEquals(cell.getLocation(), grown.getLocation());
        assertTrue(grown.width >= cell.width);

        // Tab ends the edit instead of inserting a tab character, and moves the selection one
        // column to the right.
        key(KeyEvent.VK_TAB);
        waitFor(() -> !table.isEditing());
        // Each Enter added a newline after its line, so the committed text ends with one.
        assertEquals("line\nline\nline\nline\n", call(() -> table.getValueAt(0, COLUMN)));
        assertEquals(COLUMN + 1, (int) call(table::getSelectedColumn));
    }

    @Test
    public void fieldEditorKeepsAtMostItsLength() throws Exception {
        showCell("", t -> new CoreFieldTableCellEditor(t, 5));
        // Seven characters are typed into an editor limited to five, and only the first five are
        // kept.
        type("abcdefg");
        assertEquals("abcde", stop());
    }
}
