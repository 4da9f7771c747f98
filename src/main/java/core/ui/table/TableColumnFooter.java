/*
 * Paints a footer row under a JTable, one cell per column in the table's column model, each drawn
 * by a per-column renderer held in a weak map keyed by TableColumn. setTable registers the footer
 * on the table's model and column model; those events, renderer change events and scroll bar moves
 * all end in invalidate, revalidate and repaint. To measure or paint a cell, the footer asks the
 * column's renderer for a component and briefly wraps that component's own border in a chain made
 * of the grid border and any added cell borders. It then places the component over the column's
 * bounds, which come from summed column widths. Tooltips are passed on to the renderer component
 * under the mouse, and right-to-left layouts mirror x positions.
 */
package core.ui.table;

import core.ui.ChainBorder;
import core.ui.SwingSafeMethodInvoker;
import core.ui.TallyBorder;
import core.ui.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class TableColumnFooter extends JPanel implements TableColumnModelListener, TableModelListener, ITableColumnFooter, ChangeListener {

	public static final Border DEFAULT_TALLY_SINGLE_CELL_BORDER = new TallyBorder();
	public static final Border DEFAULT_CELL_PADDING_BORDER = new EmptyBorder(2, 2, 2, 2);
	protected static Logger logger = Logger.getLogger(TableColumnFooter.class);
	private JTable table;
	/**
	 * Weak keys let the entry for a column that nothing else references be dropped by the garbage
	 * collector; columnRemoved also prunes entries explicitly.
	 */
	private WeakHashMap<TableColumn, ITableFooterCellRenderer> hshRenderers;
	private AdjustmentHandler hndAdjustment;
	private Border gridBorder;
	private boolean showVerticalLines;
	private boolean showHorizontalLines;
	private Font cellFont;
	/**
	 * Extra borders that follow the grid border in every cell's chain, kept in insertion order;
	 * addCellBorder rejects duplicates by equals.
	 */
	private ArrayList<Border> lstCellBorders = new ArrayList<Border>(5);

	public TableColumnFooter() {
		this(null);
	}

	public TableColumnFooter(JTable table) {
		super();

		hshRenderers = new WeakHashMap<TableColumn, ITableFooterCellRenderer>(25);
		setTable(table);

		setBackground(UIManager.getColor("Table.background"));

		// Both grid flags start false, so each setter sees a change, stores true and clears any
		// cached grid border.
		setShowGrid(true);

	}

	@Override
	public void addNotify() {

		super.addNotify();

		ToolTipManager.sharedInstance().registerComponent(this);

		Container parent = getParent();

		if (parent instanceof JViewport) {

			parent = parent.getParent();

			if (parent instanceof JScrollPane) {

				JScrollPane scrollPane = (JScrollPane) parent;

				scrollPane.getVerticalScrollBar().addAdjustmentListener(getAdjustmentHandler());
				scrollPane.getHorizontalScrollBar().addAdjustmentListener(getAdjustmentHandler());

			}

		}

	}

	@Override
	public void removeNotify() {

		Container parent = getParent();

		if (parent instanceof JViewport) {

			parent = parent.getParent();

			if (parent instanceof JScrollPane) {

				JScrollPane scrollPane = (JScrollPane) parent;

				scrollPane.getVerticalScrollBar().removeAdjustmentListener(getAdjustmentHandler());
				scrollPane.getHorizontalScrollBar().removeAdjustmentListener(getAdjustmentHandler());

			}

		}

		ToolTipManager.sharedInstance().unregisterComponent(this);

		super.removeNotify();

	}

	/**
	 * Axis used to mirror x in right-to-left layouts: the table's width when it auto-resizes its
	 * columns, otherwise the footer's own width.
	 */
	protected int getWidthInRightToLeft() {

		if (table != null && table.getAutoResizeMode() != JTable.AUTO_RESIZE_OFF) {

			return table.getWidth();

		}

		return super.getWidth();
	}

	/**
	 * In right-to-left layouts x is mirrored first; for example, with a width of 300 a click at
	 * x=50 is looked up at 250. The column model returns -1 when no column covers that x.
	 */
	public int columnAtPoint(Point point) {

		int x = point.x;

		if (!getComponentOrientation().isLeftToRight()) {

			x = getWidthInRightToLeft() - x;

		}

		return getTableColumnModel().getColumnIndexAtX(x);
	}

	protected JViewport getMainViewport() {

		JViewport mainViewport = null;
		Container parent = this.getParent();

		if (parent instanceof JViewport) {

			parent = parent.getParent();

			if (parent instanceof JScrollPane) {

				mainViewport = ((JScrollPane) parent).getViewport();

			}

		}

		return mainViewport;
	}

	/**
	 * Height and y come from the paint bounds, and x is the sum of the widths of the columns
	 * before this one. For example, with widths 80, 120 and 100, column 2 gets x=200 and width
	 * 100, or x=300-200-100=0 when right-to-left with a width of 300. An index before the first or
	 * after the last column gives a zero-width rectangle at an edge.
	 */
	public Rectangle getFooterBounds(int column) {

		Rectangle r = new Rectangle();
		TableColumnModel cm = getTableColumnModel();

		Rectangle safeBounds = UIUtilities.getPaintBounds(this);

		r.height = safeBounds.height;

		if (column < 0) {

			if (!getComponentOrientation().isLeftToRight()) {

				r.x = getWidthInRightToLeft();

			}

		} else if (column >= cm.getColumnCount()) {

			if (getComponentOrientation().isLeftToRight()) {

				r.x = getWidth();

			}

		} else {

			for (int i = 0; i < column; i++) {

				r.x += cm.getColumn(i).getWidth();

			}

			if (!getComponentOrientation().isLeftToRight()) {

				r.x = getWidthInRightToLeft() - r.x - cm.getColumn(column).getWidth();

			}

			r.width = cm.getColumn(column).getWidth();

		}

		r.y = safeBounds.y;

		return r;

	}

	@Override
	public String getToolTipText(MouseEvent event) {

		String tip = null;

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			int index = columnAtPoint(event.getPoint());

			if (index >= 0 && index < model.getColumnCount()) {

				TableColumn column = model.getColumn(index);
				TableCellRenderer renderer = getRenderer(column);

				if (renderer != null) {

					Component comp = renderer.getTableCellRendererComponent(table, "", false, false, 0, index);

					if (comp instanceof JComponent) {

						Point p = event.getPoint();
						Rectangle cellRect = getFooterBounds(index);

						p.translate(-cellRect.x, -cellRect.y);

						MouseEvent newEvent = new MouseEvent(comp, event.getID(), event.getWhen(), event.getModifiers(), p.x, p.y, event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), 0);

						tip = ((JComponent) comp).getToolTipText(newEvent);

					}

				}

			}

		}

		return tip;

	}

	@Override
	public JTable getTable() {
		return table;
	}

	@Override
	public void setTable(JTable value) {

		// Also runs when both the current and new table are null. Listeners are taken off the old
		// table's models before the swap, so the old table stops notifying this footer.
		if (table == null || !table.equals(value)) {

			if (table != null) {
				table.getModel().removeTableModelListener(this);
				table.getColumnModel().removeColumnModelListener(this);
			}

			JTable old = table;
			table = value;

			// Renderers are keyed by the previous table's columns, so all of them are dropped.
			removeAllRenderers();

			if (table != null) {
				table.getModel().addTableModelListener(this);
				table.getColumnModel().addColumnModelListener(this);
			}

			firePropertyChange("table", old, table);

		}

		// Layout and repaint happen even when the table did not change.
		invalidate();
		revalidate();
		repaint();

	}

	public TableColumnModel getTableColumnModel() {
		JTable table = getTable();

		return table == null ? null : table.getColumnModel();
	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {
	}

	/**
	 * The event does not carry the removed column. Every keyed column is therefore checked against
	 * the columns that remain, and the snapshot array lets removeRenderer change the map during
	 * the loop.
	 */
	@Override
	public void columnRemoved(TableColumnModelEvent e) {

		TableColumnModel model = getTableColumnModel();
		TableColumn[] columns = hshRenderers.keySet().toArray(new TableColumn[hshRenderers.size()]);

		//	Check all columns to see which ones have been removed
		for (TableColumn column : columns) {

			Enumeration<TableColumn> enColumns = model.getColumns();
			boolean remove = true;

			while (enColumns.hasMoreElements()) {

				TableColumn tc = enColumns.nextElement();

				if (tc.equals(column)) {

					remove = false;
					break;

				}

			}

			if (remove) {

				removeRenderer(column);

			}

		}

	}

	@Override
	public void columnMoved(TableColumnModelEvent e) {

		invalidate();
		revalidate();
		repaint();

	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {

		invalidate();
		revalidate();
		repaint();

	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {

		invalidate();
		revalidate();
		repaint();

	}

	/**
	 * Overloads are chosen by static type, so a TableColumn passed as Object is looked up here as
	 * an identifier instead of reaching the TableColumn overload.
	 */
	public void removeRenderer(Object identifier) {

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			removeRenderer(model.getColumnIndex(identifier));

		}

	}

	/**
	 * Revalidates and repaints even when the column had no renderer.
	 */
	public void removeRenderer(TableColumn column) {

		// The removed renderer stops notifying this footer.
		ITableFooterCellRenderer old = hshRenderers.remove(column);

		if (old != null) {

			old.removeChangeListener(this);

		}

		invalidate();
		revalidate();
		repaint();

	}

	/**
	 * The index is a position in the column model (view order). It throws when out of range, but
	 * does nothing when there is no table.
	 */
	public void removeRenderer(int index) {

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			if (index < 0 || index >= model.getColumnCount()) {
				throw new IndexOutOfBoundsException(index < 0 ? index + " < 0" : index + " >= " + model.getColumnCount());
			}

			removeRenderer(model.getColumn(index));

		}

	}

	public void setRenderer(Object identifier, ITableFooterCellRenderer renderer) {

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			setRenderer(model.getColumnIndex(identifier), renderer);

		}

	}

	/**
	 * The previous renderer is unsubscribed first so a replaced renderer no longer triggers
	 * repaints; a null renderer clears the column's entry.
	 */
	public void setRenderer(TableColumn column, ITableFooterCellRenderer renderer) {

		ITableFooterCellRenderer old = hshRenderers.get(column);

		if (old != null) {

			old.removeChangeListener(this);

		}

		if (renderer != null) {

			renderer.addChangeListener(this);
			hshRenderers.put(column, renderer);

		} else {

			hshRenderers.remove(column);

		}

		invalidate();
		revalidate();
		repaint();

	}

	public void setRenderer(int index, ITableFooterCellRenderer renderer) {

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			if (index < 0 || index >= model.getColumnCount()) {
				throw new IndexOutOfBoundsException(index < 0 ? index + " < 0" : index + " >= " + model.getColumnCount());
			}

			setRenderer(model.getColumn(index), renderer);

		}

	}

	/**
	 * Order follows the hash map, not the column order.
	 */
	public ITableFooterCellRenderer[] getRenderers() {
		return hshRenderers.values().toArray(new ITableFooterCellRenderer[hshRenderers.size()]);
	}

	/**
	 * Returns null for an out-of-range index or when there is no table, whereas setRenderer(int,
	 * ...) throws for a bad index.
	 */
	public ITableFooterCellRenderer getRenderer(int index) {

		TableColumnModel model = getTableColumnModel();
		ITableFooterCellRenderer renderer = null;

		if (model != null) {

			if (index >= 0 && index < model.getColumnCount()) {

				renderer = getRenderer(model.getColumn(index));

			}

		}

		return renderer;
	}

	public ITableFooterCellRenderer getRenderer(TableColumn column) {
		return hshRenderers.get(column);
	}

	@Override
	public Dimension getPreferredSize() {

		Dimension size = super.getPreferredSize();
		JTable table = getTable();

		if (table != null) {

			size.width = table.getWidth();

			int height = 0;
			TableColumnModel model = getTableColumnModel();
			ChainBorder cellBorderChain = getCellBorderChain();

			if (model != null) {

				for (int index = 0; index < model.getColumnCount(); index++) {
					ITableFooterCellRenderer renderer = getRenderer(index);

					if (renderer != null) {

						Border border = null;
						// The footer itself is passed as the value, with row 0, the same call that
						// paint makes.
						Component component = renderer.getTableCellRendererComponent(table, this, false, false, 0, index);

						if (component instanceof JComponent) {

							JComponent comp = (JComponent) component;
							border = comp.getBorder();

							// One chain serves all columns: each component's own border is
							// appended for the measurement and taken off again, so the next column
							// starts from the grid and cell borders only.
							cellBorderChain.addBorder(border);

							comp.setBorder(cellBorderChain);
						}

						height = Math.max(height, component.getPreferredSize().height);

						cellBorderChain.removeBorder(border);

					}

				}

			}

			size.height = height;

		} else {

			size.height = getFontMetrics(getFont()).getHeight();

		}

		Insets insets = getInsets();

		size.height += insets.top + insets.bottom;

		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Linear scan, used to test a column against the table's selected column indices.
	 */
	protected boolean contains(int columnIndex, int[] columnIndicies) {

		boolean contains = false;

		for (int indicie : columnIndicies) {

			if (columnIndex == indicie) {

				contains = true;
				break;
			}

		}

		return contains;

	}

	@Override
	public void paint(Graphics g) {

		super.paint(g);

		TableColumnModel model = getTableColumnModel();

		if (model != null) {

			JTable table = getTable();
			
			ChainBorder chainBorder = getCellBorderChain();

			for (int index = 0; index < model.getColumnCount(); index++) {

				TableColumn column = model.getColumn(index);
				TableCellRenderer renderer = getRenderer(column);

				if (renderer != null) {

					Rectangle footerBounds = getFooterBounds(index);

					// Passing the selection state lets a footer cell follow column selection;
					// columnSelectionChanged triggers the matching repaint.
					boolean isSelected = contains(index, table.getSelectedColumns());

					Component component = renderer.getTableCellRendererComponent(table, this, isSelected, false, 0, index);

					Border cellBorder = null;

					if (component instanceof JComponent) {
						
						JComponent comp = (JComponent) component;
						cellBorder = comp.getBorder();

						chainBorder.addBorder(cellBorder);

						comp.setBorder(chainBorder);
						
					}

					component.setBounds(footerBounds);

					g.translate(footerBounds.x, footerBounds.y);

					component.printAll(g);

					// Removes this cell's own border so the shared chain is ready for the next
					// column.
					chainBorder.removeBorder(cellBorder);

					g.translate(-footerBounds.x, -footerBounds.y);

				}

			}

			// Painted again after the cells so the footer's border sits above them.
			paintBorder(g);

		}

	}

	@Override
	public void tableChanged(TableModelEvent e) {

		if (EventQueue.isDispatchThread()) {

			invalidate();
			revalidate();
			repaint();

			if (getParent() != null) {

				getParent().invalidate();
				((JComponent) getParent()).revalidate();
				getParent().repaint();

			}

		} else {

			SwingSafeMethodInvoker.invokeLater(this, "tableChanged").with(TableModelEvent.class, e).execute();

		}

	}

	public void removeAllRenderers() {

		// The dropped renderers stop notifying this footer.
		for (ITableFooterCellRenderer renderer : getRenderers()) {

			renderer.removeChangeListener(this);

		}

		hshRenderers.clear();

		invalidate();
		revalidate();
		repaint();

	}

	/**
	 * Created lazily and kept, so addNotify and removeNotify add and remove the same listener
	 * instance.
	 */
	protected AdjustmentHandler getAdjustmentHandler() {

		if (hndAdjustment == null) {
			hndAdjustment = new AdjustmentHandler();
		}

		return hndAdjustment;
	}

	/**
	 * Called by registered renderers when their state changes.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		invalidate();
		revalidate();
		repaint();

	}

	public void setShowVerticalLines(boolean value) {

		if (showVerticalLines != value) {

			showVerticalLines = value;

			// Clearing the cached border makes getCellGridBorder rebuild it with the new flags.
			setCellGridBorder(null);

			invalidate();
			repaint();

		}

	}

	public void setShowHorizontalLines(boolean value) {

		if (showHorizontalLines != value) {

			showHorizontalLines = value;

			setCellGridBorder(null);

			invalidate();
			repaint();

		}

	}

	public boolean getShowVerticalLines() {
		return showVerticalLines;
	}

	public boolean getShowHorizontalLines() {
		return showHorizontalLines;
	}

	public void setShowGrid(boolean value) {

		setShowVerticalLines(value);
		setShowHorizontalLines(value);

	}

	/**
	 * Only stores the border; null means it is rebuilt from the grid flags on the next read.
	 */
	protected void setCellGridBorder(Border border) {

		if (border != gridBorder) {
			gridBorder = border;
		}

	}

	protected Border getCellGridBorder() {

		if (gridBorder == null) {

			// Built lazily and cached until a grid flag changes. Horizontal lines run along the
			// bottom, vertical lines down the right.
			gridBorder = new MatteBorder(0, 0, getShowHorizontalLines() ? 1 : 0, getShowVerticalLines() ? 1 : 0, UIManager.getColor("Table.gridColor"));

		}

		return gridBorder;
	}

	/**
	 * Duplicates by equals are ignored and cause no repaint.
	 */
	public void addCellBorder(Border border) {

		if (!lstCellBorders.contains(border)) {

			lstCellBorders.add(border);

			invalidate();
			revalidate();
			repaint();

		}

	}

	public void removeCellBorder(Border border) {

		if (lstCellBorders.contains(border)) {

			lstCellBorders.remove(border);

			invalidate();
			revalidate();
			repaint();

		}

	}

	public Border[] getCellBorders() {
		return lstCellBorders.toArray(new Border[lstCellBorders.size()]);
	}

	/**
	 * A new chain is built on each call, with the grid border first and the cell borders after it
	 * in insertion order. Callers such as paint can therefore add and remove a cell's own border
	 * without touching the stored borders.
	 */
	public ChainBorder getCellBorderChain() {

		ChainBorder border = new ChainBorder();

		border.addBorder(getCellGridBorder());
		border.addBorder(getCellBorders());

		return border;
	}

	public Border getDefaultCellBorder() {
		return getCellBorderChain();
	}

	/**
	 * Derived once from the look-and-feel table font as bold and then cached; setting null makes
	 * the next call derive it again.
	 */
	public Font getDefaultCellFont() {

		if (cellFont == null) {

			cellFont = UIManager.getFont("Table.font");
			cellFont = cellFont.deriveFont(Font.BOLD);
		}

		return cellFont;
	}

	public void setCellFont(Font font) {

		if (font != cellFont) {

			cellFont = font;

			invalidate();
			revalidate();
			repaint();

		}

	}

	/**
	 * Only events that are still adjusting cause a repaint; the final non-adjusting event changes
	 * nothing here.
	 */
	public void valueChanged(ListSelectionEvent e) {

		if (e.getValueIsAdjusting()) {

			invalidate();
			revalidate();
			repaint();

		}

	}

	/**
	 * The footer is its own body and supplies no nested header or footer.
	 */
	@Override
	public JComponent getBodyComponent() {
		return this;
	}

	@Override
	public JComponent getHeaderComponent() {
		return null;
	}

	@Override
	public JComponent getFooterComponent() {
		return null;
	}

	@Override
	public boolean useHeader() {
		return false;
	}

	@Override
	public boolean useFooter() {
		return false;
	}

	/**
	 * Scroll moves only invalidate and repaint; the footer's size does not depend on scroll
	 * position.
	 */
	protected class AdjustmentHandler implements AdjustmentListener {

		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {

			invalidate();
			repaint();

		}

	}

}
