package core.ui.autoComplete;

import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

/**
 * The contract shared by the popup, its renderer and the auto-completing document.
 */
public interface IAutoCompleteModel<O> {
	public boolean isRestrictiveMode();
	public void setRestrictiveMode(boolean restrictiveMode);
	public boolean isCaseSensitive();
	public void setCaseSensitive(boolean caseSensitive);
	/**
	 * Invoked to convert values to string
	 */
	public String toString(O value);
	/**
	 * Applies a filter to the resulting values
	 * @param filter
	 * @return Returns true if any values are available resulting from the filter
	 */
	public boolean setFilter(String filter);
	
	/**
	 * The document tests candidate text with this before accepting an insert and rejects the
	 * insert when it returns false.
	 */
	public boolean hasFilteredResults(String filter);
	
	public String getFilter();
	/**
	 * Returns a list of filtered values
	 */
	public Iterable<O> getFilteredValues();
	
	public int getFilteredItemCount();
	
	public Iterable<O> getValues();
	
	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);
	/**
	 * The popup shows only while this is greater than zero.
	 */
	public int getSize();
	/**
	 * Sets the item represented by the filter
	 */
	public void setItem(O item);
	
	public O getItem();
	
	public void addListSelectionListener(ListSelectionListener listener);
	public void removeListSelectionListener(ListSelectionListener listener);
	public void addListDataListener(ListDataListener listener);
	public void removeListDataListener(ListDataListener listener);
	/**
	 * Called to get the displayable value for an object
	 */
	public String getDisplayString(Object value);
	/**
	 * Returns the filtered value at a certain index
	 */
	public O getFilteredValueAt(int index);
	
	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);
	

}
