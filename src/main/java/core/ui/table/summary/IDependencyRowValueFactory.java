/*
 * Joins the row factory and table dependency factory contracts into one type.
 */
package core.ui.table.summary;

public interface IDependencyRowValueFactory<V> extends ITableRowValueFactory<V>, ITableDependencyValueFactory<V> {

}
