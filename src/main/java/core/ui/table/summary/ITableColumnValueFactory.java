package core.ui.table.summary;

/**
 * This interface extends the basic ITableValueFactory, but is particularly
 * intended for working against columns and is design to be used with the
 * ColumnFooterTable
 * 
 */
public interface ITableColumnValueFactory<V> extends ITableValueFactory<V> {
	/**
	 * This method is called by the ColumnFooterHeaderRenderer
	 * 
	 * @return the name displayed for this row
	 */
	public String getRowName();
}
