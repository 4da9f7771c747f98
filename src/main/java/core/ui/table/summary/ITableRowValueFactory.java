package core.ui.table.summary;

/**
 * This interface extends the basic ITableValueFactory, but is particularly
 * intended for working against rows
 * 
 */
public interface ITableRowValueFactory<V> extends ITableValueFactory<V> {
	/**
	 * @return the name displayed for this column
	 */
	public String getColumnName();
}
