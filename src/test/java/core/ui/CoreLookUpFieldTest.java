/*
 * Drives a CoreLookUpField shown in a real frame beside a plain text field, typing and pressing
 * keys through SwingTestSupport and reading state back on the event dispatch thread with call. The
 * tests cover popup filtering, keyboard selection, committing on focus loss, the arrow toggle,
 * disabling by loading or by conditions, and a mutable field that adds typed words as items. Each
 * test builds its own frame, which tearDown disposes.
 */
package core.ui;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

import core.AbstractConditionalState;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.click;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.keyWith;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.type;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoreLookUpFieldTest {

    private JFrame frame;
    /**
     * The second field gives focus somewhere to go, which is what makes the field commit on focus
     * loss.
     */
    private JTextField other;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    private <F extends CoreLookUpField<String>> F showField(F field) throws Exception {
        // The other field is created in this first EDT task so that it exists before the panel
        // below adds it.
        run(() -> {
            field.setColumns(15);
            field.addItem("Banana", "Mango", "Apple");
            other = new JTextField(10);
        });
        JPanel panel = call(() -> {
            JPanel p = new JPanel(new FlowLayout());
            p.add(field);
            p.add(other);
            return p;
        });
        frame = show(panel);
        // Focus is awaited before returning because typed keys go to the focus owner.
        focus(field);
        return field;
    }

    /**
     * Requests focus on the EDT, then polls until the component owns it, since focus moves
     * asynchronously.
     */
    private static void focus(java.awt.Component comp) throws Exception {
        run(comp::requestFocusInWindow);
        waitFor(comp::isFocusOwner);
    }

    /**
     * Copies the popup list's model in display order on the EDT, so the result reflects the
     * current filter.
     */
    private static List<Object> shown(CoreLookUpField<String> field) throws Exception {
        return call(() -> {
            ListModel<?> model = field.getFilterPopup().getFilterList().getModel();
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < model.getSize(); i++) {
                items.add(model.getElementAt(i));
            }
            return items;
        });
    }

    private static int selectedIndex(CoreLookUpField<String> field) throws Exception {
        return call(() -> field.getFilterPopup().getFilterList().getSelectedIndex());
    }

    @Test
    public void typingFiltersThePopupAndKeysPickTheValue() throws Exception {
        CoreLookUpField<String> field = showField(new CoreLookUpField<String>());
        List<Object> heard = new ArrayList<Object>();
        run(() -> field.addChangeListener(e -> heard.add(field.getValue())));

        // The text an occurs in Banana and Mango but not in Apple; the matches keep the order in
        // which the items were added.
        type("an");
        waitFor(field::isPopupVisible);
        assertEquals(Arrays.asList("Banana", "Mango"), shown(field));
        assertEquals("the first match is preselected", 0, selectedIndex(field));
        key(KeyEvent.VK_DOWN);
        assertEquals(1, selectedIndex(field));
        key(KeyEvent.VK_UP);
        assertEquals(0, selectedIndex(field));
        // Enter takes the selected row, fills the text, closes the popup and notifies listeners
        // once.
        key(KeyEvent.VK_ENTER);
        assertEquals("Banana", call(field::getValue));
        assertEquals("Banana", call(field::getText));
        assertFalse(call(field::isPopupVisible));
        assertEquals(Arrays.asList("Banana"), heard);

        // The whole text is selected after the pick, so typing replaces it.
        type("a?p*");
        // Apple is the only item with a p, and it has no lower-case a, so matching must ignore
        // case: A, any one character for p, p, then le for the star.
        waitFor(field::isPopupVisible);
        assertEquals(Arrays.asList("Apple"), shown(field));

        // With the text cleared, Ctrl+Space opens the popup listing every item.
        run(() -> field.setText(""));
        keyWith(KeyEvent.VK_CONTROL, KeyEvent.VK_SPACE);
        waitFor(field::isPopupVisible);
        assertEquals(3, shown(field).size());
        // Page Down is handed on to the list, whose own binding selects the last visible row.
        key(KeyEvent.VK_PAGE_DOWN);
        waitFor(() -> field.getFilterPopup().getFilterList().getSelectedIndex() == 2);
    }

    @Test
    public void removedItemsLeaveTheList() throws Exception {
        CoreLookUpField<String> field = showField(new CoreLookUpField<String>());
        run(() -> field.removeItem("Mango", "Apple"));
        assertFalse(call(() -> field.containsItem("Mango")));
        type("an");
        waitFor(field::isPopupVisible);
        assertEquals(Arrays.asList("Banana"), shown(field));
    }

    @Test
    public void losingFocusCommitsTheMatchOrClearsTheValue() throws Exception {
        CoreLookUpField<String> field = showField(new CoreLookUpField<String>());
        // The text man matches only Mango, which focus loss commits while the popup closes.
        type("man");
        waitFor(field::isPopupVisible);
        focus(other);
        assertEquals("Mango", call(field::getValue));
        assertFalse(call(field::isPopupVisible));

        focus(field);
        // Selecting all makes the typed text replace Mango; a word with no match then clears the
        // value to null.
        run(field::selectAll);
        type("xyz");
        focus(other);
        assertNull(call(field::getValue));
    }

    @Test
    public void theArrowTogglesThePopup() throws Exception {
        CoreLookUpField<String> field = showField(new CoreLookUpField<String>());
        javax.swing.JComponent arrow = call(field::getArrowControl);
        // Both clicks land at 8,8 inside the arrow control; the first opens the popup and the
        // second closes it, each awaited since visibility can change later.
        click(arrow, 8, 8);
        waitFor(field::isPopupVisible);
        click(arrow, 8, 8);
        waitFor(() -> !field.isPopupVisible());
    }

    @Test
    public void loadingAndConditionsDisableTheField() throws Exception {
        CoreLookUpField<String> field = showField(new CoreLookUpField<String>());
        javax.swing.JComponent arrow = call(field::getArrowControl);
        // While loading, the field is disabled, its arrow is hidden and a running progress pane
        // sits among its children.
        run(() -> field.setLoading(true));
        assertFalse(call(field::isEnabled));
        assertFalse(call(arrow::isShowing));
        assertTrue(call(() -> Arrays.stream(field.getComponents())
                .anyMatch(c -> c instanceof InfiniteProgressPane && ((InfiniteProgressPane) c).isRunning())));
        run(() -> field.setLoading(false));
        assertTrue(call(field::isEnabled));
        // The arrow's return is polled rather than asserted at once.
        waitFor(arrow::isShowing);

        Condition condition = new Condition();
        // A condition that is not acceptable disables the field as soon as it is added.
        run(() -> field.addConditionalState(condition));
        assertFalse(call(field::isEnabled));
        condition.acceptable = true;
        assertFalse("nothing changes until the condition fires", call(field::isEnabled));
        run(condition::fire);
        assertTrue(call(field::isEnabled));
    }

    /**
     * The answer is the flag, and a change is announced only when fire is called, so the test
     * controls when the field reads it again.
     */
    private static class Condition extends AbstractConditionalState {
        private boolean acceptable;

        @Override
        public boolean isAcceptable() {
            return acceptable;
        }

        void fire() {
            fireStateChanged();
        }
    }

    @Test
    public void mutableLookUpFieldTurnsAnUnknownWordIntoANewItem() throws Exception {
        CoreMutableLookUpField<String> field = showField(new CoreMutableLookUpField<String>());
        // The factory lets the field turn a typed word with no matching item into a new value,
        // committed on focus loss and added to the items.
        run(() -> field.setValueFactory(new CoreMutableLookUpField.StringValueFactory()));
        type("kiwi");
        focus(other);
        assertEquals("kiwi", call(field::getValue));
        assertTrue(call(() -> field.containsItem("kiwi")));

    }
}
