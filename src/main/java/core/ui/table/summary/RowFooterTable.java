package core.ui.table.summary;

import core.ui.table.CoreXTable;

import java.lang.ref.WeakReference;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A Row Footer Table is a JTable instance which links itself to it's parent
 * Table and uses the RowFooterTableModel to calculate the values. Each column of the
 * RowFooterTable represents a column in the parent table so that it can be used to
 * display row based summary information. 
 */
public class RowFooterTable extends CoreXTable {

	/**
	 * The source table is held weakly. Once it is collected, getSourceTable returns null and row
	 * height and selection fall back to this table's own.
	 */
	private WeakReference<JTable> weakTable;
	private ListSelectionHandler hndListSelection;
	/**
	 * Guards against re-entry: changing one table's selection fires the other's listener, which
	 * would otherwise write it back again.
	 */
	private boolean updatingSelection = false;
	
	public RowFooterTable() {
		this(null);
		this.setOpaque(false);
	}
	
	public RowFooterTable(ColumnFooterTable footerTable) {
		super();
		this.setAutoCreateColumnsFromModel(false);
		getSelectionModel().addListSelectionListener(getProxyListSelectionHandler());
		setSourceTable(footerTable);
	}

	@Override
	protected TableModel createDefaultDataModel() {
		// Starts with no source table. setSourceTable links one later.
		return new RowFooterTableModel(null);
	}
	
	public JTable getSourceTable() {
		return weakTable==null?null:weakTable.get();
	}
	
	/**
	 * Returns the table rows height based on the associated parent table row's height.
	 * 
	 * @see javax.swing.JTable#getRowHeight()
	 */
	@Override
	public int getRowHeight() {
		JTable source = getSourceTable();
		return source==null?super.getRowHeight():source.getRowHeight();
	}

	/**
	 * Returns the row height based on the given row index of the associated parent table.
	 * 
	 * @see javax.swing.JTable#getRowHeight(int)
	 */
	@Override
	public int getRowHeight(int row) {
		JTable source = getSourceTable();
		return source==null?super.getRowHeight(row):source.getRowHeight(row);
	}	
	
	/**
	 * Sets the parent this JTable instance is associated with.
	 * 
	 * @param value	The parent JTable instance.
	 */
	public void setSourceTable(JTable value) {
		JTable table = getSourceTable();
		// Re-linking the same table is a no-op, so the listener is never registered twice.
		if (table!=value) {
			if (table!=null) {
				// Detach from the old table first, or its selection changes would keep driving
				// this footer.
				table.getSelectionModel().removeListSelectionListener(getProxyListSelectionHandler());
			}
			this.weakTable = new WeakReference<JTable>(value);
			((RowFooterTableModel)getModel()).setTable(value);
			if (value!=null) {
				value.getSelectionModel().addListSelectionListener(getProxyListSelectionHandler());
			}
		}
	}
	
	/**
	 * Adds an element to the existing <code>ITableRowValueFactorie's<code> list and creates a new column to the grid to accomodate it.
	 * 
	 * @param factory	The new value factory to add to the list.
	 */
	public void addTableRowValueFactory(ITableRowValueFactory factory) {
		((RowFooterTableModel)getModel()).addFactory(factory);
		
		// The model index is the current column count, so factory i maps to model column i.
		// Columns must be added in the same order as the model's factory list.
		TableColumnModel model = getColumnModel();
		TableColumn column = new TableColumn();
		// Default width of 50 until the layout resizes it.
		column.setWidth(50);
		column.setModelIndex(model.getColumnCount());
		// The header value doubles as the column identifier, which removeTableRowValueFactory
		// looks up by name.
		column.setHeaderValue(factory.getColumnName());
		model.addColumn(column);
	}
	
	/**
	 * Removes an element from the existing <code>ITableRowValueFactorie's<code> list and the associated column to the provided IValueFactory instance.
	 * 
	 * @param factory	The value factory to remove from the list.
	 */	
	public void removeTableRowValueFactory(ITableRowValueFactory factory) {
		((RowFooterTableModel)getModel()).removeFactory(factory);
		TableColumnModel model = getColumnModel();
		try {
			// getColumnIndex matches by identifier, which is the factory's column name here. With
			// duplicate names, the first matching column is removed.
			int index = model.getColumnIndex(factory.getColumnName());		
			if (index>=0 && index < model.getColumnCount()) {
				TableColumn column = model.getColumn(index);
				model.removeColumn(column);
				// The factories after the removed one move up a place in the model, and so do
				// their columns' model indices.
				for (int other = 0; other < model.getColumnCount(); other++) {
					TableColumn next = model.getColumn(other);
					if (next.getModelIndex() > column.getModelIndex()) {
						next.setModelIndex(next.getModelIndex() - 1);
					}
				}
			}
		} catch (IllegalArgumentException exp) {}
	}
	
	/**
	 * Removes all the existing <code>ITableRowValueFactorie's<code> elements from the list and all of its
	 * associated columns which were generated for them.
	 */		
	public void removeTableRowValueFactories() {
		// getFactories returns a copied array, so removing during the loop does not disturb
		// iteration.
		ITableRowValueFactory[] factories = ((RowFooterTableModel)getModel()).getFactories();
		for (ITableRowValueFactory factory : factories) removeTableRowValueFactory(factory);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		ITableRowValueFactory[] factories = ((RowFooterTableModel)getModel()).getFactories();
		TableCellRenderer tableCellRenderer = null;
		// A factory may supply a per-row renderer. If it is null, or the column has no factory,
		// the default renderer is used.
		if (factories!=null && column<factories.length) {
			ITableRowValueFactory factory = factories[column];
			if (factory!=null)
				tableCellRenderer = factory.getTableCellRenderer(row);
		}
		
		return tableCellRenderer==null?super.getCellRenderer(row, column):tableCellRenderer;
	}
	
	/**
	 * Returns the proxy list selection handler.
	 * 
	 * @return ListSelectionHandler
	 */
	protected ListSelectionHandler getProxyListSelectionHandler() {
		if (hndListSelection==null)
			hndListSelection = new ListSelectionHandler();
		
		return hndListSelection;
	}
	
	/**
	 * Forces the parent (source) table's row selection interval to match this
	 * table's selected row(s).
	 * 
	 * @param evt
	 */
	protected void selectionChanged(ListSelectionEvent evt) {
		JTable sourceTable = getSourceTable();
		if (sourceTable!=null) {
			updatingSelection = true;
			try {
				// Determine the selected row interval on this table
				int[] rows = this.getSelectedRows();
				int first = rows.length>0?rows[0]:-1;
				int last = rows.length>1?rows[rows.length-1]:first;
				// Indices outside the other table's row range would make setRowSelectionInterval
				// throw IllegalArgumentException, so such selections are not mirrored.
				if (first>=0 && first < sourceTable.getRowCount() &&
					last>=0 && last < sourceTable.getRowCount()) {
					sourceTable.setRowSelectionInterval(first, last);
				}
			} finally {
				updatingSelection = false;
			}
		}
	}

	protected class ListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!updatingSelection) {
				try {
					updatingSelection = true;
					
					// Mirrors selection in both directions. Events from this table's own selection
					// model go to selectionChanged; events from the source table copy its selected
					// interval onto this table.
					if (e.getSource() == getSelectionModel()) {
						selectionChanged(e);
					
					} else {
						JTable sourceTable = getSourceTable();
						if (sourceTable!=null) {
							int[] rows = sourceTable.getSelectedRows();
							int first = rows.length>0?rows[0]:-1;
							int last = rows.length>1?rows[rows.length-1]:first;
							
							// The bounds check keeps setRowSelectionInterval from throwing when
							// this table has fewer rows than the source. No source selection
							// clears this table's.
							if (first>=0 && first < getRowCount() &&
								last>=0 && last < getRowCount()) {
								
								RowFooterTable.this.setRowSelectionInterval(first, last);
							} else if (first==-1) {
								clearSelection();
							}
						}	
					}
				} finally {
					updatingSelection = false;
				}
			}
		}
		
	}
	
}
