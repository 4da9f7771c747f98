/*
 * Stacks several borders into one: each is painted inside the area left by the ones before it, and
 * the reported insets are the sums for each side. Borders keep the order they were added in, and
 * null entries are skipped when painting and when adding up insets.
 */
package core.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class ChainBorder extends AbstractBorder {
    private ArrayList<Border> lstBorders = new ArrayList<Border>(5);

    public ChainBorder() {
    }

    public ChainBorder(final Border... borders) {
        this();
        addBorder(borders);
    }

    public void addBorder(final Border... borders) {
        for (Border border : borders) {
            // A border already in the chain, by equals, is not added again, so each appears once.
            if (!lstBorders.contains(border)) {
                lstBorders.add(border);
            }
        }
    }

    public void removeBorder(final Border... borders) {
        for (Border border : borders) {
            // Borders not in the chain are ignored, and remove takes out the first equal entry.
            lstBorders.remove(border);
        }
    }

    public Border[] getBorders() {
        // Returns a new array, so callers and the loops here can't change the list through it.
        return lstBorders.toArray(new Border[lstBorders.size()]);
    }

    @Override
    public boolean isBorderOpaque() {
        // An empty chain reports not opaque; otherwise every non-null border must be opaque.
        boolean isOpaque = !lstBorders.isEmpty();

        for (Border border : getBorders()) {
            isOpaque &= (border == null || border.isBorderOpaque());
        }

        return isOpaque;
    }

    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        int px = x;
        int py = y;
        int pw = width;
        int ph = height;

        for (Border border : getBorders()) {
            // Null entries are passed over, as in isBorderOpaque.
            if (border == null) {
                continue;
            }
            border.paintBorder(c, g, px, py, pw, ph);

            Insets nextInsets = border.getBorderInsets(c);

            // Example: a border with insets of 2 on each side, painted at x 0 with width 100,
            // leaves x 2 and width 96 for the next one.
            px += nextInsets.left;
            py += nextInsets.top;
            pw -= (nextInsets.right + nextInsets.left);
            ph -= (nextInsets.bottom + nextInsets.top);
        }
    }

    @Override
    public Insets getBorderInsets(final Component c, final Insets insets) {
        // The passed Insets may be reused by the caller, so it is reset before the sums are
        // collected.
        insets.bottom = 0;
        insets.right = 0;
        insets.left = 0;
        insets.top = 0;

        for (Border border : getBorders()) {
            if (border == null) {
                continue;
            }
            Insets nextInsets = border.getBorderInsets(c);

            // Each border is painted inside the one before it, so each side reports the sum of the
            // insets. For example, 2 and 3 give 5.
            insets.top += nextInsets.top;
            insets.left += nextInsets.left;
            insets.right += nextInsets.right;
            insets.bottom += nextInsets.bottom;
        }

        return insets;
    }

    @Override
    public Insets getBorderInsets(final Component c) {
        // A fresh Insets is passed so the summing method above is reused.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
}
