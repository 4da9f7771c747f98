/*
 * A value factory that can add, remove and list the factories it depends on.
 */
package core.ui.table.summary;

public interface IDependencyValueFactory<V> extends IValueFactory<V> {

	public void addDependency(IValueFactory factory);

	public void removeDependency(IValueFactory factory);

	public IValueFactory[] getDependencies();

}
