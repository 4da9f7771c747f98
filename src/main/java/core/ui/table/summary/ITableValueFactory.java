package core.ui.table.summary;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This interface extends the basic IValueFactory interface and provides a
 * mechanism for individual factories to be associated with a JTable, which
 * allows them to provide specifc cell renders for the specific "row" they
 * represent
 * 
 */
public interface ITableValueFactory<V> extends IValueFactory<V> {

	public void setTable(JTable table);

	public JTable getTable();

	public TableModel getModel();

	/**
	 * May return null. ColumnFooterTable.getCellRenderer then uses the table's default renderer
	 * for that column.
	 */
	public TableCellRenderer getTableCellRenderer(int column);

}
