package core.ui.table.summary;

import core.ui.table.summary.event.IValueFactoryListener;
import core.ui.table.summary.event.ValueFactoryEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Base table model showing the values of a set of table value
 * factories bound to a source table.
 */
public abstract class AbstractValueFactoryTableModel<F extends ITableValueFactory>
	extends AbstractTableModel
	implements TableModelListener, 
	PropertyChangeListener, 
	IValueFactoryListener {
	
	/**
	 * Utility field to track messages
	 */
	protected static Logger logger = Logger.getLogger(AbstractValueFactoryTableModel.class);
	
	/**
	 * Value factories to take the data from
	 */
	private List<F> factories;
	
	/**
	 * Source table to take the data from
	 */
	private JTable table;
	
	/**
	 * Flag to ignore update events while updating
	 */
	private boolean ignoreUpdates = false;
	
	/**
	 * Creates a new value factory table model and sets its source
	 * table
	 * @param sourceTable Source table for this model
	 */
	public AbstractValueFactoryTableModel(JTable sourceTable){
		// The constructor calls setTable while factories is still null. The factory list is
		// created lazily, so later calls work.
		setTable(sourceTable);
	}
	
	public void addFactory(F factory){
		// A null factory is ignored, and a factory already in the list is not added twice.
		if (factory!=null && !getFactoriesList().contains(factory)){
			// The factory gets the table before this model starts listening to it. Any added or
			// removed events from setTable therefore do not reach this model.
			factory.setTable(getSourceTable());
			getFactoriesList().add(factory);
			factory.addValueFactoryListener(this);
			// A structure event is fired because the factory set changed.
			fireTableStructureChanged();
		}
	}
	
	public void removeFactory(F factory){
		// The factory must not be null, because it is dereferenced after removal. The structure
		// event fires even if the factory was not in the list.
		getFactoriesList().remove(factory);
		factory.removeValueFactoryListener(this);
		fireTableStructureChanged();
	}
	
	/**
	 * Returns the whole collection of factories included 
	 * in this table model.
	 * @return An array of the factories
	 */
	public abstract F[] getFactories();
	
	/**
	 * Returns the whole collection of factories included 
	 * in this table model.
	 * @return The list of factories, created on first use
	 */
	protected List<F> getFactoriesList(){
		if (factories==null)
			factories =  new ArrayList<F>(5);
		return factories;
	}
	
	/**
	 * Changes the source table for this model.
	 * @param value New source table
	 */
	public void setTable(JTable value){
		if (table!=value){
			if (table!=null){
				table.removePropertyChangeListener(this);
				// The model listener is removed from the model the table holds at this moment.
				table.getModel().removeTableModelListener(this);
				// Listeners are told that the data changed after the old table is fully detached.
				fireTableDataChanged();
			}
			table = value;
			// The factories follow to the new table, and values of the old one are dropped.
			for (F factory : getFactoriesList()) {
				factory.setTable(value);
			}
			invalidateAllValues();
			if (table!=null){
				table.addPropertyChangeListener(this);
				table.getModel().addTableModelListener(this);
				// The data-changed event fires after both listeners are attached to the new table.
				fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Returns the source table for this model
	 * @return The source table
	 */
	public JTable getSourceTable(){
		return table;
	}
	
	/**
	 * Returns the model of the source table for this model
	 * @return The source table model, or null if there is no table
	 */	
	public TableModel getSourceModel(){
		JTable table = getSourceTable();
		return table == null ? null : table.getModel();
	}
	
	/**
	 * Invalidates all the values and calls the #invalidateAllValues
	 * method in the included factories.
	 */
	protected void invalidateAllValues(){
		F[] factories = getFactories();
		// A null or empty factory array is skipped without error.
		if (factories!=null && factories.length>0){
			for (F factory : factories)
				factory.invalidateAllValues();
		}
	}
	
	/** 
	 * Invalidates all the values in the given range and calls
	 * the method #invalidateValues in all the included local factories
	 */
	protected void invalidateValues(int start,int end){
		F[] factories = getFactories();
		if (factories!=null && factories.length>0){
			for (F factory : factories){
				factory.invalidateValues(start,end);
			}
		}
	}
	
	/**
	 * Invalidates the factory values affected by the given
	 * event of the source model.
	 * @param evt Event from the source model
	 */
	protected abstract void invalidateValues(TableModelEvent evt);
	
	/**
     * For insert, delete and update events of the source model, invalidates
     * the affected values and forwards the event to the listeners of this model.
     * @param evt Event from the source model
     */
	@Override
	public void tableChanged(TableModelEvent evt){
		// Only events from the current source model are handled. Events from any other model this
		// listener is still attached to are ignored.
		if (evt.getSource()==getSourceModel()){
			switch(evt.getType()){
			case TableModelEvent.DELETE:
			case TableModelEvent.INSERT:
			case TableModelEvent.UPDATE:
				 // While the flag is set, factory callbacks caused by invalidation or by the
				 // forwarded event are not turned into extra row updates. The finally block clears
				 // the flag even if a listener throws.
				 ignoreUpdates = true;
				 try {
					 invalidateValues(evt);
					 fireTableChanged(evt);
				 } finally {
					 ignoreUpdates = false;
				 }
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called when the model of the source table is replaced.
	 * @param oldModel Previous model
	 * @param newModel New model
	 */
	protected abstract void modelChanged(TableModel oldModel, TableModel newModel);
	
	/**
	 * Calls #modelChanged when the model of the source table is replaced.
	 * @param evt Property change event from the source table
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		String property = evt.getPropertyName();
		
		if (property.equals("model")){
			// Factory events fired while the model is being switched are suppressed in the same
			// way. The flag is cleared even on failure.
			ignoreUpdates = true;
			try {
				final TableModel oldModel = (TableModel)evt.getOldValue();
				final TableModel newModel = (TableModel)evt.getNewValue();
				// The model listener moves to the new model, and values of the old one are dropped.
				if (oldModel!=null) {
					oldModel.removeTableModelListener(this);
				}
				if (newModel!=null) {
					newModel.addTableModelListener(this);
				}
				invalidateAllValues();
				modelChanged(oldModel,newModel);
			} finally {
				ignoreUpdates = false;
			}
		}
	}
	
	/**
	 * Fires the changed event in the table model to update only the current
	 * range of values in the factories.
	 */
	@Override
	public void valuesChanged(ValueFactoryEvent evt) {
		if (!ignoreUpdates){
			// Added, removed and changed values all map to rows-updated, using the factory's
			// indices as they are. The pair -1, -1 is passed on unchanged.
			fireTableRowsUpdated(evt.getFirstIndex(), evt.getLastIndex());
		}
	}

	/**
	 * Fires the changed event in the table model to update only the current
	 * range of values in the factories.
	 */
	@Override
	public void valuesAdded(ValueFactoryEvent evt) {
		if (!ignoreUpdates){
			fireTableRowsUpdated(evt.getFirstIndex(), evt.getLastIndex());
		}
	}

	/**
	 * Fires the changed event in the table model to update only the current
	 * range of values in the factories.
	 */
	@Override
	public void valuesRemoved(ValueFactoryEvent evt) {
		if (!ignoreUpdates){
			fireTableRowsUpdated(evt.getFirstIndex(), evt.getLastIndex());
		}
	}
}
