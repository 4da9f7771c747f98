/*
 * Builds the example's content through call, shows it in a frame, then finds the scroll pane and
 * its two footer tables, and checks that both are showing and hold the expected totals. The frame
 * kept in the field is disposed after each test.
 */
package example;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;

import core.ui.CoreScrollPane;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExampleTest {

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /**
     * Depth-first search that tests each child before descending into it, so the first match in
     * component order wins; returns null when nothing matches.
     */
    private static <C> C find(Container container, Class<C> type) {
        for (Component comp : container.getComponents()) {
            if (type.isInstance(comp)) {
                return type.cast(comp);
            }
            if (comp instanceof Container) {
                C found = find((Container) comp, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exampleShowsTheTableWithItsColumnAndRowTotals() throws Exception {
        JComponent content = call(Example::createContent);
        frame = show(content);
        CoreScrollPane pane = call(() -> find(content, CoreScrollPane.class));
        JTable columnTotals = (JTable) call(() -> pane.getColumnFooter().getView());
        // The row footer's view is a container holding the table rather than the table itself, so
        // the table is searched for inside it.
        JTable rowTotals = call(() -> find((Container) pane.getRowFooter().getView(), JTable.class));
        assertTrue(call(columnTotals::isShowing) && call(rowTotals::isShowing));
        assertEquals(12, call(() -> ((Number) columnTotals.getValueAt(0, 0)).intValue()).intValue());
        assertEquals(24, call(() -> ((Number) rowTotals.getValueAt(2, 0)).intValue()).intValue());
    }
}
