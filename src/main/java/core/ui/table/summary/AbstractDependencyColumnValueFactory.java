package core.ui.table.summary;

import javax.swing.JTable;

/**
 * <p>Provides a base implementation of a #IDependencyColumnValueFactory.</p>
 * <p>This implementation adds a #DependencySupport manager to provide dependencies
 * for column value factories - that is, the dependent elements could be both value factories and
 * row value factories. This allows to create complex dependencies between the different row values
 * in a table column</p>
 *
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractDependencyColumnValueFactory<V>
        extends AbstractTableColumnValueFactory<V>
        implements IDependencyColumnValueFactory<V> {
    /**
     * The helper component for dependency management and updating
     */
    private DependencySupport dependencySupport;

    /**
     * Constructs this value factory with the specified table.
     *
     * @param table source table for this value factory.
     */
    public AbstractDependencyColumnValueFactory(JTable table) {
        super(table);
    }

    /**
     * Constructs this value factory with the specified table and row.
     *
     * @param table   source table for this value factory.
     * @param rowName row for this value factory.
     */
    public AbstractDependencyColumnValueFactory(JTable table, String rowName) {
        super(table);
        // The row name is set after super(table) has run, so the table is already attached when
        // the change is reported.
        setRowName(rowName);
    }

    /**
     * Returns the dependency support helper for this value factory, creating
     * a default one on first use.
     *
     * @return the dependency support helper
     */
    public DependencySupport getDependencySupport() {
        // The helper is created lazily, so add, remove and get always share one instance, even
        // when they run before a subclass constructor finishes.
        if (dependencySupport == null) dependencySupport = new DependencySupport();
        return dependencySupport;
    }

    /** {@inheritDoc} */
    @Override
    public void addDependency(IValueFactory dependency) {
        // Adding and removing only delegate to the shared helper; any rules on null or duplicate
        // dependencies are the helper's.
        getDependencySupport().addDependency(dependency);
    }

    /** {@inheritDoc} */
    @Override
    public void removeDependency(IValueFactory dependency) {
        getDependencySupport().removeDependency(dependency);
    }

    /** {@inheritDoc} */
    @Override
    public IValueFactory[] getDependencies() {
        return getDependencySupport().getDependencies();
    }
}
