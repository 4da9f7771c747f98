/*
 * Keeps a list of value factories, created on first use; duplicates are allowed, removal drops the
 * first equal entry, and getDependencies returns a new array.
 */
package core.ui.table.summary;

import java.util.ArrayList;
import java.util.List;

public class DependencySupport {

	private List<IValueFactory> lstDependencies;

	public DependencySupport() {

	}

	protected List<IValueFactory> getDependenciesList() {

		if (lstDependencies == null) {

			lstDependencies = new ArrayList<IValueFactory>(5);

		}

		return (lstDependencies);

	}

	public void addDependency(IValueFactory factory) {

		getDependenciesList().add(factory);

	}

	public void removeDependency(IValueFactory factory) {

		getDependenciesList().remove(factory);

	}

	public IValueFactory[] getDependencies() {

		return (getDependenciesList().toArray(new IValueFactory[getDependenciesList().size()]));

	}

}
