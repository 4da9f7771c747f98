/*
 * Header cell renderer that is a transparent JPanel. It paints in three layers: a vertical
 * gradient with grid lines, then the panel's own content, then the sort icon at the right edge.
 * getTableCellRendererComponent adds padding and picks the sort icon from the first sort key of
 * the table's row sorter. A table reuses one renderer instance for every header cell, so the
 * sortIcon field holds the icon for the cell being rendered at that moment.
 */
package core.ui.table;

import core.ui.ColorUtilities;
import core.ui.UIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public abstract class AbstractCoreTableHeaderCellRenderer
        extends JPanel
        implements TableCellRenderer, ITableHeader {

    protected static Logger logger = Logger.getLogger(AbstractCoreTableHeaderCellRenderer.class);
    private Icon sortIcon;

    public AbstractCoreTableHeaderCellRenderer() {
        super();
        // Because the panel is not opaque, the background fill in super.paintComponent leaves the
        // gradient from paintHeader uncovered.
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The order sets the layers: the gradient goes under the panel content and the icon is
        // drawn over both.
        paintHeader(this, g);
        super.paintComponent(g);
        paintIcon(this, g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBorder(new EmptyBorder(4, 4, 4, 4));
        // The icon is recomputed on every call because the same instance renders every column, so
        // each column must overwrite the previous one's icon.
        setSortIcon(getSortIcon(table, column));
        return this;
    }

    protected Icon getSortIcon(JTable table, int column) {

        Icon icon = null;
        SortKey sortKey = getSortKey(table, column);
        // Only the primary sort key can give an icon. Any other column, and any column with no
        // sorter or no keys, gets null and shows no icon.
        if (sortKey != null && sortKey.getColumn() == column) {
            SortOrder sortOrder = sortKey
                    .getSortOrder();
            // UNSORTED matches neither case and leaves the icon null.
            switch (sortOrder) {
                case ASCENDING:
                    icon = UIManager.getIcon("Table.ascendingSortIcon");
                    break;
                case DESCENDING:
                    icon = UIManager.getIcon("Table.descendingSortIcon");
                    break;
            }
        }

        return icon;
    }

    protected SortKey getSortKey(JTable table, int column) {

        SortKey key = null;
        RowSorter rowSorter = table.getRowSorter();
        if (rowSorter != null) {
            List sortedColumns = rowSorter.getSortKeys();
            // An empty key list leaves key null.
            if (sortedColumns.size() > 0) {
                key = (SortKey) sortedColumns.get(0);
            }
        }

        return key;
    }

    protected void setSortIcon(Icon sortIcon) {
        this.sortIcon = sortIcon;
    }

    @Override
    public Icon getSortIcon() {
        return sortIcon;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    protected void paintHeader(ITableHeader header, Graphics g) {


        /*
         * Paint a nice gradient
         */

        Graphics2D g2d = (Graphics2D) g;
        JComponent component = header.getComponent();

        int width = component.getWidth();
        int height = component.getHeight();

        Color cBackground = UIManager.getColor("TableHeader.background");
        // The gradient runs top to bottom, from the header background brightened by 0.25 through
        // ColorUtilities down to the plain header background.
        LinearGradientPaint lgp = new LinearGradientPaint(new Point(0, 0), new Point(0, height), new float[]{0.00f, 1.00f}, new Color[]{ColorUtilities.brighten(cBackground, 0.25), cBackground});
        g2d.setPaint(lgp);
        g2d.fillRect(0, 0, width, height);

        /*
         * Draw the grid outline
         */

        g2d.setColor(UIManager.getColor("Table.gridColor"));
        // The lines sit at width - 1 and height - 1 so they fall inside the component. This draws
        // only the right and bottom edges, and neighbouring cells share each right edge as a
        // separator.
        g2d.drawLine(width - 1, 0, width - 1, height);
        g2d.drawLine(0, height - 1, width - 1, height - 1);
    }

    protected Point getIconLocation(ITableHeader header) {
        Point p = null;

        Icon icon = header.getSortIcon();
        if (icon != null) {
            JComponent comp = header.getComponent();
            Rectangle bounds = UIUtilities.getPaintBounds(comp);
            // The icon is right-aligned inside the paint bounds and centred vertically. For bounds
            // (4, 4, 92, 16) and an 8 by 8 icon, x = 4 + 92 - 8 = 88 and y = 4 + (16 - 8) / 2 = 8.
            int x = bounds.x + bounds.width - icon.getIconWidth();
            int y = bounds.y + ((bounds.height - icon.getIconHeight()) / 2);

            p = new Point(x, y);
        }
        return p;
    }

    protected void paintIcon(ITableHeader header, Graphics g) {

        Graphics2D g2d = (Graphics2D) g;

        Icon icon = header.getSortIcon();
        if (icon != null) {
            // getIconLocation returns null only when there is no icon, so this check mirrors the
            // one above.
            Point p = getIconLocation(header);
            if (p != null) {
                icon.paintIcon(header.getComponent(), g2d, p.x, p.y);
            }
        }
    }
}
