/*
 * Turns each value factory into one row and each source-table column into one column, and asks the
 * factory for that column's value; columns have no header text, and with no table there are no
 * columns.
 */
package core.ui.table.summary;

import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * The model which provides a series of "rows" representing the data for each
 * available column in a given table.
 * 
 */
public class ColumnFooterTableModel extends AbstractValueFactoryTableModel<ITableColumnValueFactory> {

	public ColumnFooterTableModel(JTable parent) {

		super(parent);

	}

	@Override
	public String getColumnName(int column) {

		return (null);

	}

	@Override
	public int getRowCount() {

		List<ITableColumnValueFactory> factories = getFactoriesList();

		return (factories == null ? 0 : factories.size());

	}

	@Override
	public int getColumnCount() {

		JTable table = getSourceTable();

		return (table == null ? 0 : table.getColumnCount());

	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		Object value = null;

		List<ITableColumnValueFactory> factories = getFactoriesList();

		if (factories != null) {

			if ((rowIndex >= 0) && (rowIndex < factories.size())) {

				ITableColumnValueFactory factory = factories.get(rowIndex);

				value = factory.getValue(columnIndex);

			}

		}

		return (value);

	}

	public ITableColumnValueFactory getFactoryAt(int row) {

		// Unlike getValueAt, a row outside the list throws instead of returning null.
		return (getFactoriesList().get(row));

	}

	@Override
	public ITableColumnValueFactory[] getFactories() {

		List<ITableColumnValueFactory> factories = getFactoriesList();

		return (factories.toArray(new ITableColumnValueFactory[factories.size()]));

	}

	@Override
	protected void invalidateValues(TableModelEvent evt) {

		// A change affecting all columns means ALL values need to
		// be re-evaluated
		if (evt.getColumn() != TableModelEvent.ALL_COLUMNS) {

			invalidateValues(evt.getColumn(), evt.getColumn());

		} else {

			invalidateAllValues();

		}

	}

	@Override
	protected void modelChanged(TableModel oldModel, TableModel newModel) {

		// Completely rebuild our view
		fireTableStructureChanged();

	}

}
