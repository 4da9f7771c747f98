/*
 * Adds two extra viewports to a JScrollPane and a layout that makes room for them. The column
 * footer exists from construction, the row footer only after the first setRowFooterView. A change
 * listener on the main viewport calls syncFooters on every scroll so the footers follow the view.
 * CoreScrollPaneLayout lets ScrollPaneLayout place everything first, then trims the viewport on
 * the right and bottom and places the footers and corners in the freed space.
 */
package core.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A scroll pane with a row footer, right of the view, that scrolls vertically with it, and a column footer, below
 * the view, that scrolls horizontally with it. UPPER_RIGHT_CORNER stands above the row footer, LOWER_LEFT_CORNER and
 * LOWER_RIGHT_CORNER left and right of the column footer. A footer with no view takes no room.
 */
public class CoreScrollPane extends JScrollPane {

    private JViewport rowFooter;
    private JViewport columnFooter;
    private boolean columnHeadersHeightUnified;
    /**
     * Made lazily in setViewport because the JScrollPane constructor calls setViewport before this
     * subclass has set any of its fields.
     */
    private ChangeListener footerSync;

    public CoreScrollPane() {
        this(null);
    }

    public CoreScrollPane(Component view) {
        super(view);
        // Setting a ScrollPaneLayout on a JScrollPane syncs it with the viewport, headers and
        // corners the super constructor already installed.
        setLayout(new CoreScrollPaneLayout());
        columnFooter = new JViewport();
        // Added without a constraint, so ScrollPaneLayout gives it no slot and only
        // CoreScrollPaneLayout positions it.
        add(columnFooter);
    }

    public JViewport getRowFooter() {
        return rowFooter;
    }

    public void setRowFooterView(Component view) {
        if (rowFooter == null) {
            rowFooter = new JViewport();
            add(rowFooter);
        }
        rowFooter.setView(view);
        syncFooters();
        revalidate();
    }

    public JViewport getColumnFooter() {
        return columnFooter;
    }

    public void setColumnFooterView(Component view) {
        columnFooter.setView(view);
        syncFooters();
        revalidate();
    }

    /**
     * When true, the column header and the upper corners take the tallest of their preferred heights, and the column
     * footer and the lower corners likewise.
     */
    public void setColumnHeadersHeightUnified(boolean unified) {
        if (columnHeadersHeightUnified != unified) {
            columnHeadersHeightUnified = unified;
            revalidate();
        }
    }

    @Override
    public void setViewport(JViewport viewport) {
        if (footerSync == null) {
            // This also runs during the super constructor, when both footers are still null, which
            // syncFooters checks for.
            footerSync = (ChangeEvent e) -> syncFooters();
        }
        // The listener moves from the old viewport to the new one so a replaced viewport stops
        // driving the footers.
        if (getViewport() != null) {
            getViewport().removeChangeListener(footerSync);
        }
        super.setViewport(viewport);
        if (viewport != null) {
            viewport.addChangeListener(footerSync);
        }
    }

    /**
     * Scrolls the row footer to the view's vertical position and the column footer to its horizontal one.
     */
    protected void syncFooters() {
        JViewport viewport = getViewport();
        if (viewport == null) {
            return;
        }
        // Each footer keeps its own other coordinate: with the view at (120, 40), the row footer
        // moves to y 40 and the column footer to x 120.
        Point position = viewport.getViewPosition();
        if (rowFooter != null && rowFooter.getView() != null) {
            rowFooter.setViewPosition(new Point(rowFooter.getViewPosition().x, position.y));
        }
        if (columnFooter != null && columnFooter.getView() != null) {
            columnFooter.setViewPosition(new Point(position.x, columnFooter.getViewPosition().y));
        }
    }

    private static Dimension preferredViewSize(JViewport viewport) {
        // A missing footer or view counts as zero size, which is how an empty footer takes no
        // room.
        return viewport == null || viewport.getView() == null ? new Dimension() : viewport.getView().getPreferredSize();
    }

    private static int preferredHeight(Component comp) {
        return comp == null ? 0 : comp.getPreferredSize().height;
    }

    protected class CoreScrollPaneLayout extends ScrollPaneLayout {

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Dimension size = super.preferredLayoutSize(parent);
            size.width += preferredViewSize(rowFooter).width;
            size.height += preferredViewSize(columnFooter).height;
            return size;
        }

        @Override
        public void layoutContainer(Container parent) {
            super.layoutContainer(parent);
            Rectangle view = viewport == null ? new Rectangle() : viewport.getBounds();
            Rectangle header = colHead == null || !colHead.isVisible() ? null : colHead.getBounds();

            // The header row takes the tallest of the column header and the upper corners.
            if (header != null && columnHeadersHeightUnified) {
                // With a 20-pixel header and a 24-pixel upper corner, grow is 4: the header
                // becomes 24 high and the view starts 4 lower and loses 4 in height.
                int grow = Math.max(preferredHeight(upperLeft), preferredHeight(upperRight)) - header.height;
                if (grow > 0) {
                    header.height += grow;
                    view.y += grow;
                    view.height -= grow;
                    if (upperLeft != null) {
                        upperLeft.setBounds(upperLeft.getX(), header.y, upperLeft.getWidth(), header.height);
                    }
                }
            }

            int footerWidth = preferredViewSize(rowFooter).width;
            int footerHeight = preferredViewSize(columnFooter).height;
            if (footerHeight > 0 && columnHeadersHeightUnified) {
                // Only when a column footer exists does it grow to the tallest lower corner, so
                // corners alone never add a footer row.
                footerHeight = Math.max(footerHeight, Math.max(preferredHeight(lowerLeft), preferredHeight(lowerRight)));
            }
            // The view gives up the footers' room: a 300 by 200 view with a 60-wide row footer and
            // a 20-high column footer becomes 240 by 180.
            view.width -= footerWidth;
            view.height -= footerHeight;
            if (viewport != null) {
                viewport.setBounds(view);
            }
            if (header != null) {
                // The header is narrowed to the view so it does not extend over the row footer.
                colHead.setBounds(header.x, header.y, view.width, header.height);
            }
            if (rowHead != null && rowHead.isVisible()) {
                rowHead.setBounds(rowHead.getX(), view.y, rowHead.getWidth(), view.height);
            }

            int right = view.x + view.width;
            if (rowFooter != null) {
                rowFooter.setBounds(right, view.y, footerWidth, footerWidth > 0 ? view.height : 0);
            }
            if (footerWidth > 0 && header != null && upperRight != null) {
                upperRight.setBounds(right, header.y, footerWidth, header.height);
            }

            int bottom = view.y + view.height;
            // Set even when empty, with height 0, so a footer whose view was removed collapses.
            columnFooter.setBounds(view.x, bottom, view.width, footerHeight);
            if (footerHeight > 0) {
                if (lowerLeft != null && rowHead != null && rowHead.isVisible()) {
                    lowerLeft.setBounds(rowHead.getX(), bottom, rowHead.getWidth(), footerHeight);
                }
                if (lowerRight != null && footerWidth > 0) {
                    lowerRight.setBounds(right, bottom, footerWidth, footerHeight);
                }
            }
        }
    }
}
