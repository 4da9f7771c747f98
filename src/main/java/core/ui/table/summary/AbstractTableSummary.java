package core.ui.table.summary;

import core.ui.table.ITableSummary;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * <p>Provides a base implementation of a ITableSummary focused
 * on heades and footers for the table row and columns.</p>
 * <p>This implementation provides the basic methods and data
 * for both table footers and headers in any orientation.</p>
 */
public abstract class AbstractTableSummary
		implements ITableSummary {
    
    /**
     * Utility field to log messages
     */
	protected static Logger logger = Logger.getLogger(AbstractTableSummary.class);
	
	/**
	 * Support to notify changes in the properties of this table summary.
	 */
	private PropertyChangeSupport propertyChangeSupport;
	
	/**
	 * Listener to watch for property changes on the main table.
	 */
	private PropertyChangeHandler propertyChangeHandler;

	/**
	 * Indicates if this table summary is enabled to be used as a header
	 */
	private boolean useHeader = false;
    
	/**
	 * Indicates if this table summary is enabled to be used as a footer
	 */
	private boolean useFooter = false;

	/**
	 * Main table for this table summary
	 */
	private JTable table;

	/**
	 * Provides a single property change support for this table footer
	 * @return The event support for this class
	 */
	protected PropertyChangeSupport getPropertyChangeSupport() {
		// Created lazily because subclass constructors call setTable, which fires "table" before
		// any field initialiser could run here. Lazy creation works at that point.
		if (propertyChangeSupport == null) propertyChangeSupport = new PropertyChangeSupport(this);
		return propertyChangeSupport;
	}

	/**
	 * A property change listener for the table summary class. The properties
	 * depends on the actual implementation of this class. Most common properties
	 * include "useHeader", "useFooter" and "table".
	 * @param property  Name of the property to listen to
	 * @param listener Property change listener
	 */
	public void addPropertyChangeListener(String property,
			PropertyChangeListener listener) {
		// Listeners are kept by the shared support, so they are notified only through
		// firePropertyChange calls made by this class or its subclasses.
		getPropertyChangeSupport().addPropertyChangeListener(property, listener);
	}

	/**
	 * A property change listener for the table summary class. The properties
	 * depends on the actual implementation of this class. Most common properties
	 * include "useHeader", "useFooter" and "table".
	 * @param listener Property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	/**
	 * Removes a property change listener from this table summary
	 * @param listener The old listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	/**
	 * Removes a property change listener from this table summary
	 * @param property  Name of the property to remove
	 * @param listener The old listener to remove
	 */
	public void removePropertyChangeListener(String property,PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(property, listener);
	}

	/**
	 * Changes the main table for this footer. The old table
	 * will be automatically unconfigured and the new parent table
	 * will be configured.
	 * @param value New table for this table footer.
	 */
	@Override
	public void setTable(JTable value) {
		// Tables are compared by identity. Setting the same table again unconfigures nothing and
		// fires no "table" event.
		if (table != value) {
			// The old table is unconfigured while the field still points to it. The new one is
			// configured only after assignment, so getTable() inside configureTable already
			// returns the new table.
			if (table != null)
				unconfigureTable(table);
			JTable oldValue = this.table;
			table = value;
			if (table != null)
				configureTable(this.table);
			// The event fires last, after both tables are fully switched over, and carries the old
			// and new tables.
			getPropertyChangeSupport().firePropertyChange("table", oldValue, value);
		}
	}

	/**
	 * Returns the main table for this footer.
	 * @return Parent table
	 */
	@Override
	public JTable getTable() {
		return table;
	}

	/**
	 * Configures the parent table for this table footer. This
	 * configuration involves adding the property change listener
	 * to track changes in the parent table.
	 * @param table New table to configure. 
	 */
	protected void configureTable(JTable table) {
		// A null table is ignored here, so overrides calling super can pass null safely.
		if (table != null){
			table.addPropertyChangeListener(getPropertyChangeHandler());
		}
	}
	
	/**
	 * Unconfigures the parent table for this table footer. This
	 * removes the property change listener from the parent table.
	 * @param table Table to unconfigure. 
	 */
	protected void unconfigureTable(JTable table) {
		if (table != null){
			table.removePropertyChangeListener(getPropertyChangeHandler());
		}
	}
	
	/**
	 * Provides a property change listener for the parent table to track 
	 * changes in specified table properties.
	 * @return Property change listener for the table.
	 */
	protected PropertyChangeHandler getPropertyChangeHandler() {
		// A single handler instance is required so that removePropertyChangeListener finds the
		// exact object that was added.
		if (propertyChangeHandler == null) 
			propertyChangeHandler = new PropertyChangeHandler();
		return propertyChangeHandler;
	}
    
	/**
	 * Called when the components in this table summary are changed.
	 */
	protected abstract void calculatePreferredSize();
    
	/**
	 * Returns the usage of this footer
	 * @return true if this summary is used as a footer
	 */
	@Override
	public boolean useFooter(){
		return useFooter;
	}
	
	/**
	 * Returns the usage of this header
	 * @return true if this summary is used as a header
	 */
	@Override
	public boolean useHeader(){
		return useHeader;
	}

	/**
	 * Changes the state of usage of this footer as a component 
	 * for the parent table.
	 * @param value New state for this footer usage.
	 */
	public void setUseFooter(boolean value){
		// Setting the current value again is a no-op.
		if (useFooter!=value){
			boolean oldValue = this.useFooter;
			useFooter = value;
			// Configuration is updated after the flag changes, so it sees the new usage state. The
			// property event follows it.
			updateConfiguration();
			getPropertyChangeSupport().firePropertyChange("useFooter",oldValue,value);
		}
	}
	
	/**
	 * Changes the state of usage of this header as a component 
	 * for the parent table.
	 * @param value New state for this header usage.
	 */
	public void setUseHeader(boolean value){
		if (useHeader!=value){
			boolean oldValue = this.useHeader;
			useHeader = value;
			// Configuration is updated after the flag changes, so it sees the new usage state. The
			// property event follows it.
			updateConfiguration();
			getPropertyChangeSupport().firePropertyChange("useHeader",oldValue,value);
		}
	}
	
	/**
     * Updates the configuration of necessary items to show this
     * table summary.
     */
	protected abstract void updateConfiguration();
    
	/**
	 * Updates and revalidates the main panel and updates
	 * its preferred size so it will be shown properly in the
	 * panel.
	 * @param component Component to update
	 * @param newSize New preferred size
	 */
	protected void invalidate(JComponent component, Dimension newSize) {
		// The preferred size is set first so that both the queued revalidation and the immediate
		// doLayout use the new size.
		component.setPreferredSize(newSize);
		component.revalidate();
		component.doLayout();
	}
	
	/**
	 * Called when a property of the parent table changes. Does nothing
	 * by default.
	 */
	protected void parentTablePropertyChanged(PropertyChangeEvent evt){
	}
	
	
	/**
	 * Forwards property changes of the parent table to #parentTablePropertyChanged.
	 */
	protected class PropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// All property changes of the parent table reach the overridable hook. Filtering by
			// property name happens there.
			parentTablePropertyChanged(evt);
		}
	}

}
