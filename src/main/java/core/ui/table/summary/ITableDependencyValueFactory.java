/*
 * Combines the dependency list with a table association and per-column renderers.
 */
package core.ui.table.summary;

public interface ITableDependencyValueFactory<V> extends IDependencyValueFactory<V>, ITableValueFactory<V> {

}
