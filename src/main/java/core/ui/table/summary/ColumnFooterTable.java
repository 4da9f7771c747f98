/*
 * Shows a footer beneath a source JTable, with one row per column value factory, and shares the
 * source table's column model so widths and order line up. setSourceTable moves the property,
 * selection and column-model listeners from the old table to the new one, and holds the table only
 * weakly. One ListSelectionHandler listens to both tables' selection models and copies the
 * selected column range from whichever table changed to the other; the ignoreSelection flag stops
 * that copy from re-entering itself. Row heights are recomputed from the factories' renderers when
 * factories are added or removed, rows are deleted, the whole model changes or a size is
 * requested, and the footer's height is the sum of those heights.
 */
package core.ui.table.summary;

import core.ui.table.CoreXTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A footer table designed to be place against a given JTable and display a
 * series of different data "rows" for each column.
 * 
 */
public class ColumnFooterTable extends CoreXTable implements PropertyChangeListener {

	/**
	 * Held weakly, so the footer alone does not keep the source table alive; getSourceTable
	 * returns null once it is collected.
	 */
	private WeakReference<JTable> weakTable;
	private TableColumnModelHandler hndColumnModel;
	private ListSelectionHandler hndSelection;

	/**
	 * Set while a selection is being copied between the tables, so events raised by that copy are
	 * ignored.
	 */
	private boolean ignoreSelection;

	public ColumnFooterTable() {

		// Columns are taken from the source table's column model, so they must not be rebuilt from
		// this model; the footer shows no header of its own.
		setAutoCreateColumnsFromModel(false);
		setTableHeader(null);
		setOpaque(false);

	}

	@Override
	protected TableModel createDefaultDataModel() {

		// The model starts with no table; setSourceTable attaches one later.
		return new ColumnFooterTableModel(null);

	}

	public JTable getSourceTable() {

		return (weakTable == null ? null : weakTable.get());

	}

	public void addNotify() {

		super.addNotify();

		// The handler is registered only while the footer is displayed and removed in
		// removeNotify; the same cached instance is used, so the removal finds it.
		getSelectionModel().addListSelectionListener(getProxyListSelectionHandler());

	}

	public void removeNotify() {

		getSelectionModel().removeListSelectionListener(getProxyListSelectionHandler());

		super.removeNotify();

	}

	public void setSourceTable(JTable value) {

		JTable table = getSourceTable();

		// Setting the same table again does nothing, so listeners are never added twice.
		if (table != value) {

			if (table != null) {

				// Detach from the old table first; the handlers are cached, so these removals
				// match the earlier additions.
				table.removePropertyChangeListener(this);
				table.getSelectionModel().removeListSelectionListener(getProxyListSelectionHandler());
				table.getColumnModel().removeColumnModelListener(getTableColumnModelHandler());

			}

			// A null value is wrapped too, which leaves getSourceTable returning null.
			weakTable = new WeakReference<JTable>(value);

			((ColumnFooterTableModel) getModel()).setTable(value);

			if (value != null) {

				setAutoResizeMode(value.getAutoResizeMode());
				// Sharing the column model keeps widths, order and column selection identical to
				// the source table's.
				setColumnModel(value.getColumnModel());

				value.addPropertyChangeListener(this);
				value.getSelectionModel().addListSelectionListener(getProxyListSelectionHandler());
				value.getColumnModel().addColumnModelListener(getTableColumnModelHandler());

			} else {

				// Without a source, an empty column model leaves the footer with no columns.
				setColumnModel(new DefaultTableColumnModel());

			}

		}

	}

	protected Dimension calculateSizeFrom(Dimension parentSize) {

		// Heights are recomputed on every size request, so they match the current renderers and
		// values.
		calculateRowHeights();

		Dimension size = new Dimension(parentSize);

		// Width follows the source table. Height is the sum of the factory rows' heights, e.g.
		// rows of 18, 18 and 30 px give 66 px.
		size.height = 0;
		for (int row = 0; row < getModel().getRowCount(); row++) {
			size.height += getRowHeight(row);
		}

		return size;

	}

	@Override
	public Dimension getPreferredSize() {

		// Before a source table is set, or once it is collected, the footer's own size is the base.
		JTable source = getSourceTable();
		return (calculateSizeFrom(source == null ? super.getPreferredSize() : source.getPreferredSize()));

	}

	@Override
	public Dimension getMinimumSize() {

		JTable source = getSourceTable();
		return (calculateSizeFrom(source == null ? super.getMinimumSize() : source.getMinimumSize()));

	}

	public Dimension getPreferredViewportSize() {

		JTable source = getSourceTable();
		return (calculateSizeFrom((source == null ? this : source).getPreferredScrollableViewportSize()));

	}

	/**
	 * This adds a new ITableColumnValueFactory to the footer which causes a new
	 * "row" to be added to the footer view
	 * 
	 * @param factory
	 */
	public void addTableColumnValueFactory(ITableColumnValueFactory factory) {

		((ColumnFooterTableModel) getModel()).addFactory(factory);

		// A new row can need a different height, so heights are recomputed at once.
		calculateRowHeights();

	}

	public ITableColumnValueFactory getTableColumnValueFactory(int row) {

		return (((ColumnFooterTableModel) getModel()).getFactoryAt(row));

	}

	public void removeTableColumnValueFactory(ITableColumnValueFactory factory) {

		((ColumnFooterTableModel) getModel()).removeFactory(factory);

		calculateRowHeights();

	}

	@Override
	public void tableChanged(TableModelEvent e) {

		try {

			super.tableChanged(e);

			// Deleted rows, or an event whose last row is Integer.MAX_VALUE (all rows changed),
			// can leave stale per-row heights, so they are recomputed.
			if ((e.getType() == TableModelEvent.DELETE) || (e.getLastRow() == Integer.MAX_VALUE)) {

				calculateRowHeights();

			}

		} catch (Exception exp) {
		}

	}

	@Override
	public void setRowSorter(RowSorter<? extends TableModel> sorter) {
		super.setRowSorter(sorter);
	}

	protected TableColumnModelHandler getTableColumnModelHandler() {

		if (hndColumnModel == null) {

			hndColumnModel = new TableColumnModelHandler();

		}

		return (hndColumnModel);

	}

	public TableCellRenderer getCellRenderer(int row, int column) {

		// The row index selects the factory; a null factory, a row past the factory list or a
		// factory with no renderer for the column falls back to the table's own renderer.
		ITableColumnValueFactory factories[] = ((ColumnFooterTableModel) getModel()).getFactories();

		TableCellRenderer tableCellRenderer = null;

		if ((factories != null) && (row < factories.length)) {

			ITableColumnValueFactory factory = factories[row];

			if (factory != null) {

				tableCellRenderer = factory.getTableCellRenderer(column);

			}

		}

		return (tableCellRenderer == null ? super.getCellRenderer(row, column) : tableCellRenderer);

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Follows the source table when its column model is replaced; a null model becomes an
		// empty one, so the footer never holds a null model.
		if (evt.getPropertyName().equals("columnModel")) {

			TableColumnModel model = (TableColumnModel) evt.getNewValue();

			if (model != null) {

				setColumnModel(model);

			} else {

				setColumnModel(new DefaultTableColumnModel());

			}

		} else if (evt.getPropertyName().equals("autoResizeMode")) {

			// Only the source table registers this listener, so the event comes from it.
			setAutoResizeMode(getSourceTable().getAutoResizeMode());

		}

	}

	public int getFactoryCount() {

		return (((ColumnFooterTableModel) getModel()).getFactories().length);

	}

	public ITableColumnValueFactory[] getFactories() {

		return (((ColumnFooterTableModel) getModel()).getFactories());

	}

	protected ListSelectionHandler getProxyListSelectionHandler() {

		if (hndSelection == null) {

			hndSelection = new ListSelectionHandler();

		}

		return (hndSelection);

	}

	protected void selectionChanged(ListSelectionEvent evt) {

		// The selection handler calls this with the guard already set, so the guard is not checked.
		ignoreSelection = true;

		try {

			JTable sourceTable = getSourceTable();

			if (sourceTable != null) {

				int selection[] = getSelectedColumns();

				// A single selected column gives first == last; selected columns {2, 3, 5} give
				// the interval 2..5, so gaps are filled. No selection gives -1, which the range
				// check rejects.
				int first = (selection.length > 0 ? selection[0] : -1);
				int last = (selection.length > 1 ? selection[selection.length - 1] : first);

				// Both ends must be valid source-table column indices, otherwise nothing is
				// copied.
				if ((first >= 0) && (first < sourceTable.getColumnCount()) && (last >= 0) && (last < sourceTable.getColumnCount())) {

					sourceTable.setColumnSelectionInterval(first, last);

					sourceTable.revalidate();
					sourceTable.repaint();

				}

			}

		} finally {

			ignoreSelection = false;

		}

	}

	protected class ListSelectionHandler implements ListSelectionListener {

		public ListSelectionHandler() {
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {

			// The selection changes made below fire further events, and this check drops them.
			if (ignoreSelection == false) {

				ignoreSelection = true;

				try {

					// Events from this table's own selection model go to selectionChanged.
					if (e.getSource() == getSelectionModel()) {

						selectionChanged(e);

					} else {

						// Otherwise the event came from the source table, so its column selection
						// is copied onto this footer.
						JTable sourceTable = getSourceTable();

						if (sourceTable != null) {

							int selection[] = sourceTable.getSelectedColumns();

							if (selection.length > 0) {

								int first = (selection.length > 0 ? selection[0] : -1);
								int last = (selection.length > 1 ? selection[selection.length - 1] : first);

								if ((first >= 0) && (first < getColumnCount()) && (last >= 0) && (last < getColumnCount())) {

									setColumnSelectionInterval(first, last);

									revalidate();
									repaint();

								}

							} else {

								// Nothing is selected in the source table, so clear our column selection
								getColumnModel().getSelectionModel().clearSelection();

								revalidate();
								repaint();

							}

						}

					}

				} finally {

					ignoreSelection = false;

				}

			}

		}

	}

	protected class TableColumnModelHandler implements TableColumnModelListener {

		public TableColumnModelHandler() {
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {

			ColumnFooterTable.this.revalidate();
			ColumnFooterTable.this.repaint();

			// The parent is revalidated too, so it lays out the footer's changed width; the cast
			// expects the parent to be a JComponent.
			JComponent parent = (JComponent) ColumnFooterTable.this.getParent();

			if (parent != null) {

				parent.revalidate();
				parent.repaint();

			}

		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {

			// Repaints so the footer shows the new column selection.
			ColumnFooterTable.this.revalidate();
			ColumnFooterTable.this.repaint();

		}

	}

	protected void calculateRowHeights() {

		// The table's default row height is the floor, so short renderer output never shrinks a
		// row below it.
		int minHeight = getRowHeight();

		// Retrieve the factories which are able to provide values for each row
		ITableColumnValueFactory factories[] = getFactories();

		// For each factory ...
		for (int row = 0; row < getFactoryCount(); row++) {

			int rowHeight = 0;
			// Retrieve the factory instance
			ITableColumnValueFactory factory = factories[row];

			// We need to go through the table calculating which column gives us
			// the biggest height
			for (int col = 0; col < getColumnCount(); col++) {

				// As in paint, a column the factory has no renderer for uses the table's own.
				TableCellRenderer renderer = getCellRenderer(row, col);

				// Each cell is measured with isSelected and hasFocus both true, and the row takes
				// the tallest one, e.g. cells of 16, 22 and 18 px give 22.
				Component comp = renderer.getTableCellRendererComponent(this, factory.getValue(col), true, true, row, col);

				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);

			}

			// With a default of 16 px, a tallest cell of 12 px still gives a row of 16.
			rowHeight = Math.max(minHeight, rowHeight);

			// Apply the row height
			setRowHeight(row, rowHeight);

		}

		// Changed row heights change the total height, so layout and painting are refreshed.
		resizeAndRepaint();

	}

	@Override
	protected void paintComponent(Graphics g) {
		
		// Paint shifted down by the top inset
		Graphics g2d = g.create();
		Insets insets = getInsets();
		// The whole table is painted shifted down by the top inset; the copy is disposed so the
		// caller's Graphics keeps its origin.
		g2d.translate(0, insets.top);
		super.paintComponent(g2d);
		g2d.dispose();
	}

}
