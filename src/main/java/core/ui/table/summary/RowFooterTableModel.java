package core.ui.table.summary;

import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class RowFooterTableModel extends AbstractValueFactoryTableModel<ITableRowValueFactory> {

	public RowFooterTableModel(JTable parent) {
		super(parent);
	}

	@Override
	public String getColumnName(int column) {
		List<ITableRowValueFactory> factories = getFactoriesList();
		// One column per factory, named by that factory. An out-of-range column throws
		// IndexOutOfBoundsException.
		return factories.get(column).getColumnName();
	}
	
	@Override
	public ITableRowValueFactory[] getFactories() {
		List<ITableRowValueFactory> factories = getFactoriesList();
		return factories.toArray(new ITableRowValueFactory[factories.size()]);
	}
	
	@Override
	public int getRowCount() {
		TableModel model = getSourceModel();
		// The footer always has exactly as many rows as the source model, and none without one.
		return model==null?0:model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		List<ITableRowValueFactory> factories = getFactoriesList();
		return factories==null?0:factories.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		
		List<ITableRowValueFactory> factories = getFactoriesList();
		if (factories!=null) {
			ITableRowValueFactory factory = factories.get(columnIndex);
			// Each cell is computed on demand by the column's factory for that row.
			value = factory.getValue(rowIndex);
		}
		
		return value;
	}
	
	@Override
	protected void invalidateValues(TableModelEvent evt) {
		int firstRow = evt.getFirstRow();
		int lastRow  = evt.getLastRow();
		
		// First and last row both -1 is the header-row event, and an insert or a delete moves every
		// row below it, so either drops every cached value.
		if ((firstRow==-1 && lastRow==-1) || evt.getType()!=TableModelEvent.UPDATE) {
			invalidateAllValues();
		} else {
			int rowCount = getRowCount();
			// Clamps an open-ended last row, such as Integer.MAX_VALUE for "to the end", to the
			// current row count.
			if (lastRow >rowCount) {
				lastRow = rowCount-1;
			}
			invalidateValues(firstRow, lastRow);
		}
	}

	/**
	 * Forwarded source events name a source column; each changed row is announced across all of
	 * this model's columns instead.
	 */
	@Override
	public void fireTableChanged(TableModelEvent evt) {
		super.fireTableChanged(new TableModelEvent(this, evt.getFirstRow(), evt.getLastRow(),
				TableModelEvent.ALL_COLUMNS, evt.getType()));
	}

	@Override
	protected void modelChanged(TableModel oldModel, TableModel newModel) {
		// Old rows are announced as deleted before the new model's rows are announced as inserted.
		// Both ranges end at the last row; a model with no rows announces nothing.
		if (oldModel!=null && oldModel.getRowCount()>0) {
			int rowCount = oldModel.getRowCount();
			super.fireTableRowsDeleted(0, rowCount-1);
		}
		
		if (newModel!=null && newModel.getRowCount()>0) {
			int rowCount = newModel.getRowCount();
			super.fireTableRowsInserted(0, rowCount-1);
		}
	}
	
}
