/*
 * Checks the candy-striped views: each is put in a scroll pane with a CandyStrippedViewport,
 * shown, painted and sampled row by row to see that background colours alternate, also below the
 * last item. It further checks that before and after painters run in that order, that a table
 * counts rows past its end, and that a text area paints its label while empty and can pass Tab on.
 * Each test's frame is disposed after it.
 */
package core.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import java.awt.KeyboardFocusManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.key;
import static core.ui.SwingTestSupport.paint;
import static core.ui.SwingTestSupport.pixel;
import static core.ui.SwingTestSupport.run;
import static core.ui.SwingTestSupport.show;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CoreViewsTest {

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        dispose(frame);
    }

    /**
     * The viewport is set before the view so the view lands in the striping viewport; the 200 by
     * 200 size leaves room for rows below the content.
     */
    private static JScrollPane striped(JComponent view) {
        JScrollPane pane = new JScrollPane();
        pane.setViewport(new CandyStrippedViewport());
        pane.setViewportView(view);
        pane.setPreferredSize(new java.awt.Dimension(200, 200));
        return pane;
    }

    /**
     * The painter ignores the graphics and only records its name, so the list shows the order in
     * which painters were called.
     */
    private static IPainter recorder(List<String> calls, String name) {
        return (Graphics2D g2d, Component parent, Object value) -> calls.add(name);
    }

    /** The colours in the middle of the first six rows, near the right edge where no text is drawn. */
    private static List<Integer> rowColours(JScrollPane pane, ICandyStripSupport rows) throws Exception {
        // Every row is taken to be as tall as row 0; with rows 20 high and the viewport at y 0,
        // row 2 is sampled at y 50.
        BufferedImage img = paint(pane);
        List<Integer> colours = new ArrayList<Integer>();
        for (int row = 0; row < 6; row++) {
            Rectangle bounds = call(() -> rows.getRowBounds(0));
            int y = pane.getViewport().getY() + bounds.height * row + bounds.height / 2;
            colours.add(pixel(img, pane.getViewport().getWidth() - 5, y).getRGB());
        }
        return colours;
    }

    /**
     * Rows 0, 2 and 4 must share one colour and rows 1, 3 and 5 another, and the two colours must
     * differ.
     */
    private static void assertStriped(List<Integer> c) {
        assertEquals(c.get(0), c.get(2));
        assertEquals(c.get(2), c.get(4));
        assertEquals(c.get(1), c.get(3));
        assertEquals(c.get(3), c.get(5));
        assertNotEquals(c.get(0), c.get(1));
    }

    @Test
    public void coreXListIsCandyStripedBelowItsItemsAndRunsItsPainters() throws Exception {
        List<String> calls = new ArrayList<String>();
        // Three items fill only three rows, so sample rows 3 to 5 lie below the content.
        CoreXList<String> list = call(() -> new CoreXList<String>(Arrays.asList("one", "two", "three")));
        run(() -> {
            list.addBeforeContentPainter(recorder(calls, "before"));
            list.addAfterContentPainter(recorder(calls, "after"));
        });
        JScrollPane pane = call(() -> striped(list));
        frame = show(pane);
        assertStriped(rowColours(pane, list));
        // Only the last two calls are checked because showing the frame may paint the list more
        // than once.
        assertEquals(Arrays.asList("before", "after"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void coreXTreeIsCandyStripedBelowItsRowsAndRunsItsPainters() throws Exception {
        List<String> calls = new ArrayList<String>();
        CoreXTree tree = call(() -> {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            root.add(new DefaultMutableTreeNode("a"));
            root.add(new DefaultMutableTreeNode("b"));
            CoreXTree t = new CoreXTree(root);
            // A fixed row height keeps every row as tall as row 0, which rowColours relies on.
            t.setRowHeight(20);
            t.getPainterSupport().addBeforeContentPainter(recorder(calls, "before"));
            t.getPainterSupport().addAfterContentPainter(recorder(calls, "after"));
            return t;
        });
        JScrollPane pane = call(() -> striped(tree));
        frame = show(pane);
        // The tree's inner helper supplies the row bounds the sampling needs.
        ICandyStripSupport rows = call(() -> tree.new CandyStripHelper());
        assertStriped(rowColours(pane, rows));
        assertEquals(Arrays.asList("before", "after"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void coreXTextAreaIsCandyStripedLineByLineAlsoOnceScrolled() throws Exception {
        CoreXTextArea area = call(() -> new CoreXTextArea());
        run(() -> {
            // Unlike lists and trees, a text area is opaque until told otherwise.
            area.setOpaque(false);
            area.setText("one\ntwo\nthree");
        });
        JScrollPane pane = call(() -> striped(area));
        frame = show(pane);
        // Without rows of their own the stripes stack at the top; this ends, where a scrolled view would hang.
        assertStriped(rowColours(pane, area));

        run(() -> {
            area.append("\n".repeat(40));
            pane.getViewport().setViewPosition(new java.awt.Point(0, area.getRowBounds(4).y));
        });
        assertStriped(rowColours(pane, area));
    }

    @Test
    public void stripesRunOnBelowTheLastRowOfATable() throws Exception {
        core.ui.table.CoreXTable table = call(() -> new core.ui.table.CoreXTable());
        // A model of two rows and one column.
        run(() -> table.setModel(new javax.swing.table.DefaultTableModel(2, 1)));
        // Built on the table's strip support, the painter answers for a point 500 pixels down
        // though the table has 2 rows: 500 / 16 = 31.25 gives row 31.
        CandyStripPainter painter = new CandyStripPainter(table.getCandyStripSupport());
        // Rows past the table's two are counted at its row height of 16.
        assertEquals(31, (int) call(() -> painter.getRowAt(new java.awt.Point(0, 500))));
    }

    @Test
    public void coreXTextAreaShowsItsLabelWhileEmptyAndCanPassTabToTheNextField() throws Exception {
        CoreXTextArea area = call(() -> {
            CoreXTextArea a = new CoreXTextArea();
            a.setColumns(20);
            a.setRows(3);
            return a;
        });
        JTextField next = call(() -> new JTextField(10));
        JPanel panel = call(() -> {
            JPanel p = new JPanel();
            p.add(area);
            p.add(next);
            return p;
        });
        frame = show(panel);
        // Focus goes to the other field first, so the area is painted unfocused and empty.
        run(next::requestFocusInWindow);
        waitFor(next::isFocusOwner);
        BufferedImage blank = paint(area);
        // Setting the label must change the painted pixels, showing the prompt while the text is
        // empty.
        run(() -> area.setLabel("Notes"));
        assertEquals("Notes", call(area::getLabel));
        assertTrue("the prompt is painted", !Arrays.equals(pixels(blank), pixels(paint(area))));

        run(() -> {
            // With tabs ignored, Tab moves focus on instead of inserting a tab character, so the
            // text stays empty.
            area.setIgnoreTabs(true);
            area.requestFocusInWindow();
        });
        waitFor(area::isFocusOwner);
        key(KeyEvent.VK_TAB);
        waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == next);
        assertEquals("", call(area::getText));
    }

    /**
     * All ARGB values, row by row, for a whole-image comparison.
     */
    private static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }
}
