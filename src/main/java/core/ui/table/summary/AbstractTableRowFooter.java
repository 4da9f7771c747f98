package core.ui.table.summary;

import core.ui.table.ITableRowFooter;
import core.ui.table.TableUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;
import javax.swing.RowSorter;

/**
 * <p>Provides a base implementation of a ITableRowFooter.</p>
 * <p>This implementation provides listeners for the change events of the
 * row sorter and the main table.</p>
 */
public abstract class AbstractTableRowFooter 
	extends AbstractTableSummary 
	implements ITableRowFooter {
	
	/**
	 * Creates a new instance of this row footer for the given table
	 * @param table Table for this row footer.
	 */
	public AbstractTableRowFooter(JTable table){
		// setTable runs configureTable from this constructor, so overridden sorter hooks run
		// before subclass fields are initialised.
		setTable(table);
	}
	
	/**
	 * Configures this table footer to appear along with the main table.
	 */
	@Override
	protected void updateConfiguration(){
		TableUtilities.configureTableRowFooter(getTable(), this); 
	}
	
	/**
	 * Configures the possible listeners associated to the table.
	 * @param table The parent table
	 */
	@Override
	protected void configureTable(JTable table) {
    	super.configureTable(table);
		// The sorter hooks do nothing here. A null sorter is passed through to them, so overrides
		// must accept null.
		configureTableRowSorter(table.getRowSorter());
	}
	
	/**
     * Unconfigures the possible listeners associated to the table.
     * @param table The parent table
     */
	@Override
	protected void unconfigureTable(JTable table){
		super.unconfigureTable(table);
		// The hook receives the table's current sorter, which is the one replacements have moved
		// any listener to.
		unconfigureTableRowSorter(table.getRowSorter());
	}
	
	/**
	 * Configures the specified row sorter. Does nothing by default;
	 * subclasses may override it to track sorter changes.
	 * @param sorter The new row sorter for the table
	 */
	protected void configureTableRowSorter(RowSorter sorter){}
	
	/**
	 * Unconfigures the specified row sorter. Does nothing by default;
	 * subclasses may override it to remove their sorter listeners.
	 * @param sorter Row sorter to unconfigure.
	 */
	protected void unconfigureTableRowSorter(RowSorter sorter){}

	/** 
	 * Updates the configuration of possible properties in the new table
	 * @param evt Property change event to be updated
	 */
	@Override
	protected void parentTablePropertyChanged(PropertyChangeEvent evt){
		String prop = evt.getPropertyName();
		// Sorter replacement goes through the hooks, so overrides can move their listeners from
		// the old sorter (possibly null) to the new one.
		if (prop.equals("sorter") || prop.equals("rowSorter")){
			unconfigureTableRowSorter((RowSorter)evt.getOldValue());
			configureTableRowSorter((RowSorter)evt.getNewValue());
		}
	}
}
