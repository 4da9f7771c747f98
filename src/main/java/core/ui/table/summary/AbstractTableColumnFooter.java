package core.ui.table.summary;

import core.ui.table.ITableColumnFooter;
import core.ui.table.TableUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

import org.apache.log4j.Logger;

/**
 * <p>Provides a base implementation of a ITableColumnFooter.</p>
 * <p>This implementation provides listeners for the change events of the
 * row sorter and the main table.</p>
 */
public abstract class AbstractTableColumnFooter
	extends AbstractTableSummary
	implements ITableColumnFooter {
    
    /**
     * Utility field to log messages
     */
	protected static Logger logger = Logger.getLogger(AbstractTableColumnFooter.class);
	
	/**
	 * Listener for row sorter changes.
	 */
	private RowSorterHandler rowSorterHandler;

	/**
	 * Constructs this footer with the specified table.
	 *
	 * @param table parent table for this footer.
	 */
	public AbstractTableColumnFooter(JTable table){
		// setTable runs configureTable from this constructor, and that calls rowSorterChanged.
		// Overrides of rowSorterChanged must therefore work before subclass fields are
		// initialised.
		setTable(table);
	}
	
	/**
	 * Configures this table footer to be shown with the main table.
	 */
	@Override
	protected void updateConfiguration(){
		TableUtilities.configureTableColumnFooter(getTable(), this); 
	}
	
	/**
	 * Configures the parent table for this footer, including the
	 * listener on its row sorter, and notifies the sorter change.
	 * @param table New table to configure.
	 */
	@Override
	protected void configureTable(JTable table) {
    	super.configureTable(table);
		// The sorter listener is added after the parent's table property listener. A table without
		// a row sorter is accepted and simply gets no sorter listener.
		configureTableRowSorter(table.getRowSorter());
		// Triggers a recalculation so the footer reflects the newly attached table.
		rowSorterChanged();
	}
	
	/**
	 * Unconfigures the parent table for this table footer. This
	 * removes the event listeners from the table and its row sorter
	 * and notifies the sorter change.
	 * @param table Table to unconfigure. 
	 */
	@Override
	protected void unconfigureTable(JTable table){
		super.unconfigureTable(table);
		// The listener is removed from the table's current sorter. Sorter replacements are tracked
		// in parentTablePropertyChanged, so this is the sorter that holds the listener.
		unconfigureTableRowSorter(table.getRowSorter());
		rowSorterChanged();
	}
	
	/**
	 * Configures the specified row sorter. If the sorter is
	 * changed then it's time to recalculate the footer
	 * components.
	 * @param sorter The new row sorter for the table
	 */
	protected void configureTableRowSorter(RowSorter sorter){
		if (sorter != null) sorter.addRowSorterListener(getRowSorterHandler());
	}
	
	/**
	 * Unconfigures the specified row sorter. This method removes
	 * the listener that watches for sort changes.
	 * @param sorter Row sorter to unconfigure.
	 */
	protected void unconfigureTableRowSorter(RowSorter sorter){
		if (sorter != null) sorter.removeRowSorterListener(getRowSorterHandler());
	}

	/**
	 * Provides a single row sorter handler for this table
	 * footer.
	 * @return The row sorter handler for this table
	 */
	protected RowSorterHandler getRowSorterHandler() {
		// Only one handler instance is kept, so removeRowSorterListener receives the same object
		// that addRowSorterListener registered.
		if (rowSorterHandler == null) rowSorterHandler = new RowSorterHandler();
		return rowSorterHandler;
	}

	/**
	 * Called when a row sorter event is fired
	 */
	protected abstract void rowSorterChanged();
	
	/**
	 * Called when a property of the table changes. If the
	 * row sorter is replaced, then the required unconfiguration and
	 * configuration process will be invoked.
	 */
	@Override
	protected void parentTablePropertyChanged(PropertyChangeEvent evt){
		String prop = evt.getPropertyName();
		// Either property name counts as a sorter replacement. The listener moves from the old
		// sorter to the new one, and a null on either side is skipped. The new sorter's rows are
		// worked out at once.
		if (prop.equals("sorter") || prop.equals("rowSorter")){
			unconfigureTableRowSorter((RowSorter)evt.getOldValue());
			configureTableRowSorter((RowSorter)evt.getNewValue());
			rowSorterChanged();
		}
	}

	/**
	 * Forwards row sorter events to #rowSorterChanged.
	 */
	protected class RowSorterHandler implements RowSorterListener {
		@Override
		public void sorterChanged(RowSorterEvent e) {
			// Every sort or filter event from the sorter leads to a recalculation.
			rowSorterChanged();
		}
	}
}
