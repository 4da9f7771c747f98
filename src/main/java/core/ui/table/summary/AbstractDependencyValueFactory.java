package core.ui.table.summary;

/**
 * <p>Generic implementation for a dependency value factory.</p>
 * <p>This implementation adds a #DependencySupport manager to provide support for
 * dependencies - that is, the dependent elements could be both value factories and
 * row value factories. This allows to create complex dependencies between the different row values
 * in a table column</p>
 *
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractDependencyValueFactory<V>
        extends AbstractValueFactory<V>
        implements IDependencyValueFactory<V> {
    /**
     * The dependency manager for this factory.
     */
    private DependencySupport dependencySupport;

    /**
     * Returns an instance of the #DependencySupport
     * @return the dependency manager, created on first use
     */
    protected DependencySupport getDependencySupport() {
        // The helper is created lazily so every dependency call works on the same instance,
        // whenever the first call happens.
        if (dependencySupport == null) dependencySupport = new DependencySupport();
        return dependencySupport;
    }

    /** {@inheritDoc} */
    @Override
    public void addDependency(IValueFactory dependency) {
        // Dependency handling is fully delegated; null or duplicate handling belongs to the
        // helper.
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
