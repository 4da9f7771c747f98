/*
 * Paints alternating row stripes behind a component. It clears to the parent background, finds the
 * first visible row, then steps down row by row, filling every other row with the list selection
 * colour after ColorUtilities.applyAlpha with 0.12. Row positions and heights come from the
 * ICandyStripSupport, and fallback heights are used past its last row. A Boolean client property
 * paintCandyStrip set to false turns painting off.
 */
package core.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;

public class CandyStripPainter implements IPainter {
	public static int DEFAULT_ROW_HEIGHT = 18;

	private ICandyStripSupport support;
	private boolean paintOddRows;

	private boolean paintFullWidth = false;

	public CandyStripPainter(final ICandyStripSupport support) {
		this.support = support;
	}

	public ICandyStripSupport getCandyStripSupport() {
		return this.support;
	}

	public void setCandyStripSupport(final ICandyStripSupport helper) {
		this.support = helper;
	}

	public int getRowHeight() {
		return this.support == null ? 0 : this.support.getRowHeight();
	}

	public Rectangle getRowBounds(final int row) {
		return this.support == null ? new Rectangle(0, 0, 0, 0) : this.support.getRowBounds(row);
	}

	public void setPaintFullWidth(final boolean fullWidth) {
		this.paintFullWidth = fullWidth;
	}

	public boolean isPaintFullWidth() {
		return this.paintFullWidth;
	}

	@Override
	public void paint(final Graphics2D g2d, final Component parent, final Object value) {
		boolean paintCandyStripping = true;
		if (parent instanceof JComponent) {
			final Object prop = ((JComponent) parent).getClientProperty("paintCandyStrip");
			if (prop != null) {
				paintCandyStripping = (Boolean) prop;
			}
		}

		if (paintCandyStripping) {
			g2d.setColor(parent.getBackground());
			g2d.fillRect(0, 0, parent.getWidth(), parent.getHeight());

			int y = 0;
			int x = 0;

			int width = parent.getWidth();
			int height = parent.getHeight();

			if (parent instanceof JComponent) {
				final Insets insets = ((JComponent) parent).getInsets();

				y = insets.top;
				x = insets.left;

				width = parent.getWidth() - (insets.left + insets.right);
				height = parent.getHeight() - (insets.top + insets.bottom);
			}

			int row = 0;
			// The starting height is at least DEFAULT_ROW_HEIGHT, and each pass then replaces it
			// with the height of the row just handled.
			int rowHeight = Math.max(DEFAULT_ROW_HEIGHT, getRowHeight());

			Color solidColor = UIManager.getColor("List.selectionBackground");
			solidColor = ColorUtilities.applyAlpha(solidColor, 0.12F);

			final Color fadeColor = solidColor;

			int xOffSet = 0;
			int yOffSet = 0;

			if (parent instanceof JViewport) {
				final JViewport viewport = (JViewport) parent;
				final Rectangle viewRect = viewport.getViewRect();

				xOffSet = viewRect.x;
				yOffSet = viewRect.y;

				// In a viewport the support's bounds are in view coordinates, so the first row is
				// found at the view position and each rectangle is shifted up by yOffSet below.
				row = getRowAt(new Point(viewRect.x, viewRect.y));
			} else {
				row = getRowAt(new Point(x, y));
			}

			// Running to the height plus one row height covers a partly visible row at the bottom.
			for (; y < (height + getRowHeight()); y += rowHeight) {
				Rectangle bounds = getRowBounds(row);

				if (bounds == null) {
					rowHeight = getRowHeight();

					if (rowHeight <= 0) {
						// Example: no support height and a 16-pixel font give 16-pixel rows, and
						// fonts taller than 22 are capped at 22.
						final FontMetrics fontMetrics = parent.getFontMetrics(parent.getFont());
						rowHeight = Math.min(22, fontMetrics.getHeight());
					}

					bounds = new Rectangle(xOffSet, y + yOffSet, width, rowHeight);
					g2d.setColor(fadeColor);
				} else {
					rowHeight = Math.max(8, bounds.height);

					if (isPaintFullWidth()) {
						bounds.x = 0;
						bounds.width = width;
					}

					g2d.setColor(solidColor);
				}

				bounds.y -= yOffSet;

				if (isPaintFullWidth()) {
					bounds.width = width;
				}

				// When paintOddRows is true rows 1, 3, 5 are filled, and when it is false rows 0,
				// 2, 4 are filled; the other rows are refilled with the background only when the
				// parent is opaque.
				if (((row % 2) == 1) && getPaintOddRows()) {
					g2d.fill(bounds);
				} else if (((row % 2) != 1) && !getPaintOddRows()) {
					g2d.fill(bounds);
				} else if (parent.isOpaque()) {
					g2d.setColor(parent.getBackground());
					g2d.fill(bounds);
				}

				row++;
			}
		}
	}

	public void setPaintOddRows(final boolean paintOddRows) {
		this.paintOddRows = paintOddRows;
	}

	public boolean getPaintOddRows() {
		return this.paintOddRows;
	}

	/**
	 * Walks the rows from 0, adding up their heights. Rows of zero height, and rows past the
	 * support's last row (null bounds), count as the row height,
	 * or DEFAULT_ROW_HEIGHT when that is 0. Example: 18-pixel rows and y 40 give row 2. Any y of 0
	 * or less gives row 0.
	 */
	public int getRowAt(final Point p) {
		int testY = 0;
		int index = 0;
		int row = -1;

		while (testY < p.y) {
			Rectangle bounds = getRowBounds(index);

			if (bounds == null) {
				bounds = new Rectangle();
			}

			if (bounds.height == 0) {
				// Rows without a height are placed at testY so the walk stays contiguous.
				bounds.height = getRowHeight();
				bounds.y = testY;

				if (bounds.height == 0) {
					bounds.height = DEFAULT_ROW_HEIGHT;
				}
			}

			if (bounds.y >= p.y) {
				row = index;
				break;
			}

			testY = bounds.y + bounds.height;
			index++;
		}

		// No row started at or past p.y, so the last row stepped over is the one that holds it.
		if (row == -1) {
			row = Math.max(0, index - 1);
		}

		return row;
	}
}
