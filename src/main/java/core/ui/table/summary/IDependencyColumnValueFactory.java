/*
 * Joins the column factory and table dependency factory contracts into one type.
 */
package core.ui.table.summary;

public interface IDependencyColumnValueFactory<V> extends ITableColumnValueFactory<V>, ITableDependencyValueFactory<V> {

}
