/*
 * Drives the auto-complete field and combo box editor with real key presses and clicks from the
 * Robot, then reads text, selection and popup state on the event dispatch thread.
 * completesAndPicks runs one shared scenario against both a list-backed model and a model built on
 * the abstract base, so the two must behave alike. Each test shows its component in a frame kept
 * in a field for tearDown. A second text field gives the tests somewhere to move the focus to.
 */
package core.ui.autoComplete;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.click;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.idle;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.type;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AutoCompleteTest {

    /**
     * Two names begin with "ap" and one with "b", so prefixes can select two matches, one match or
     * none.
     */
    private static final List<String> FRUIT = Arrays.asList("apple", "apricot", "banana");

    private JFrame frame;
    /**
     * A second focusable field, filled in by showField, used to take the focus away from the
     * auto-complete field.
     */
    private JTextField other;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    public static class Fruit {
        private final String name;

        Fruit(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A model backed by the abstract base, with only toString written. */
    public static class FruitModel extends AbstractBackedAutoCompleteModel<Fruit> {
        /**
         * The same three names as FRUIT, wrapped as Fruit objects, so the model has to turn values
         * into text through toString(Fruit).
         */
        public FruitModel() {
            super(Arrays.asList(new Fruit("apple"), new Fruit("apricot"), new Fruit("banana")));
        }

        @Override
        public String toString(Fruit value) {
            return value.name;
        }
    }

    /**
     * Builds both fields on the event dispatch thread, shows them side by side in a frame and
     * gives the focus to the auto-complete field before any typing.
     */
    private AutoCompleteField showField(IAutoCompleteModel<?> model) throws Exception {
        AutoCompleteField field = call(() -> {
            AutoCompleteField f = new AutoCompleteField(model);
            f.setColumns(15);
            other = new JTextField(10);
            return f;
        });
        frame = show(call(() -> {
            JPanel p = new JPanel(new FlowLayout());
            p.add(field);
            p.add(other);
            return p;
        }));
        focus(field);
        return field;
    }

    /**
     * requestFocusInWindow may take effect later, so this waits until the component really owns
     * the focus.
     */
    private static void focus(java.awt.Component comp) throws Exception {
        run(comp::requestFocusInWindow);
        waitFor(comp::isFocusOwner);
    }

    /**
     * The popup window can be null before it is first shown, which counts as not showing.
     */
    private static boolean popupShowing(AutoCompleteField field) throws Exception {
        return call(() -> {
            Window window = field.getAutoCompletePopup().getPopupWindow();
            return window != null && window.isVisible();
        });
    }

    /**
     * Items are turned into strings so popups over Fruit and over String compare equal to the same
     * list.
     */
    private static List<Object> popupItems(AutoCompleteField field) throws Exception {
        return call(() -> {
            ListModel<?> model = field.getAutoCompletePopup().getValuesListPane().getModel();
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < model.getSize(); i++) {
                items.add(String.valueOf(model.getElementAt(i)));
            }
            return items;
        });
    }

    private AutoCompleteField completesAndPicks(IAutoCompleteModel<?> model) throws Exception {
        AutoCompleteField field = showField(model);
        // Typing "ap" completes to the first match, "apple", and selects the added tail "ple", so
        // the next key typed replaces it.
        type("ap");
        assertEquals("apple", call(field::getText));
        assertEquals("ple", call(field::getSelectedText));
        waitFor(() -> field.getAutoCompletePopup().getPopupWindow().isVisible());
        assertEquals(Arrays.asList("apple", "apricot"), popupItems(field));

        JList<?> list = call(() -> field.getAutoCompletePopup().getValuesListPane());
        // Moving down, down, up and down again must end on "apricot"; Enter then commits it as
        // both the item and the text.
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_DOWN);
        assertEquals("apricot", String.valueOf(call(list::getSelectedValue)));
        key(KeyEvent.VK_ENTER);
        assertEquals("apricot", String.valueOf(call(field::getItem)));
        assertEquals("apricot", call(field::getText));

        // With all text selected, typing "b" replaces it and completes to "banana"; Escape hides
        // the popup but keeps the completed text, and the item stays "banana" after the focus
        // leaves.
        run(field::selectAll);
        type("b");
        waitFor(() -> field.getAutoCompletePopup().getPopupWindow().isVisible());
        key(KeyEvent.VK_ESCAPE);
        assertFalse(popupShowing(field));
        assertEquals("banana", call(field::getText));
        focus(other);
        assertEquals("banana", String.valueOf(call(field::getItem)));

        // Deleting a span in the middle of the text leaves the rest as it was.
        focus(field);
        idle();
        // On "banana", select(2, 5) covers "nan", so Delete leaves "ba" + "a" = "baa".
        run(() -> field.select(2, 5));
        key(KeyEvent.VK_DELETE);
        assertEquals("baa", call(field::getText));
        return field;
    }

    @Test
    public void fieldCompletesTheTextAndListsTheMatches() throws Exception {
        AutoCompleteField field = completesAndPicks(new DefaultAutoCompleteModel<String>(FRUIT));
        run(field::selectAll);
        type("a");
        waitFor(() -> field.getAutoCompletePopup().getPopupWindow().isVisible());
        // Another application takes the focus: the window system tells the frame it lost it.
        run(() -> java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_LOST_FOCUS, null)));
        // Losing the window focus must close the popup.
        waitFor(() -> !field.getAutoCompletePopup().getPopupWindow().isVisible());
    }

    @Test
    public void fieldOverABackedModelBehavesAlike() throws Exception {
        completesAndPicks(new FruitModel());
    }

    @Test
    public void restrictiveModeRefusesTextWithoutMatches() throws Exception {
        DefaultAutoCompleteModel<String> model = new DefaultAutoCompleteModel<String>(FRUIT);
        // In restrictive mode "x" matches nothing and is refused, leaving the text empty, while
        // "b" still completes.
        model.setRestrictiveMode(true);
        AutoCompleteField field = showField(model);
        type("x");
        assertEquals("", call(field::getText));
        type("b");
        assertEquals("banana", call(field::getText));
    }

    @Test
    public void comboBoxEditorNarrowsTheItemsAndEscapeClearsTheText() throws Exception {
        // The combo's model wrapper and its editor share one FruitModel, so typing in the editor
        // narrows the items the combo lists.
        FruitModel model = new FruitModel();
        JComboBox<Object> combo = call(() -> {
            JComboBox<Object> box = new JComboBox<Object>();
            box.setModel(new AutoCompleteComboBoxModelWrapper<Fruit>(model));
            box.setEditor(new AutoCompleteComboBoxEditor(box, model));
            box.setEditable(true);
            // Sizes the combo from this text instead of from the items.
            box.setPrototypeDisplayValue("apricot and more");
            return box;
        });
        frame = show(combo);
        AutoCompleteComboBoxEditor editor = call(() -> (AutoCompleteComboBoxEditor) combo.getEditor());
        focus(editor);
        // Before any typing all three items are listed.
        assertEquals(3, (int) call(combo::getItemCount));

        type("b");
        assertEquals("banana", call(editor::getText));
        // After "b" only "banana" is left, and it is selected with the popup open.
        assertEquals(1, (int) call(combo::getItemCount));
        assertEquals("banana", String.valueOf(call(combo::getSelectedItem)));
        assertTrue(call(combo::isPopupVisible));

        key(KeyEvent.VK_ESCAPE);
        // Escape in the editor clears the text, whereas in the plain field Escape kept it.
        assertEquals("", call(editor::getText));

        // "bz" matches nothing, so no item is selected, but the text is not refused and one more
        // "z" gives "bzz".
        type("bz");
        assertNull(call(combo::getSelectedItem));
        type("z");
        assertEquals("bzz", call(editor::getText));

        // Picking another item in the list selects it once, and the editor shows it.
        key(KeyEvent.VK_ESCAPE);
        type("ap");
        assertEquals("apple", String.valueOf(call(combo::getSelectedItem)));
        List<Object> selected = new ArrayList<Object>();
        // The listener is added after "apple" was selected, so it records only the selection made
        // by the click below.
        run(() -> combo.addItemListener(e -> {
            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                selected.add(String.valueOf(e.getItem()));
            }
        }));
        // The cast takes the look and feel's accessible child 0 to be the ComboPopup that holds
        // the list.
        JList<?> list = call(() -> ((javax.swing.plaf.basic.ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList());
        // After "ap" the list holds "apple" and "apricot", so cell 1 is "apricot"; the click lands
        // inside it.
        java.awt.Rectangle second = call(() -> list.getCellBounds(1, 1));
        click(list, second.x + 5, second.y + second.height / 2);
        // Exactly one SELECTED event, for "apricot", and the editor shows the same text.
        assertEquals(Arrays.asList("apricot"), selected);
        assertEquals("apricot", call(editor::getText));
    }
}
