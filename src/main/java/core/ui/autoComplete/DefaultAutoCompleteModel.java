/*
 * List-backed model that keeps every added value in one list and the values passing the filter in
 * a second list, filled through the base class's add and clear hooks. Each add, insert or remove
 * calls applyFilter at once, while clearElements empties the data without refiltering. Filtered
 * lookups check their bounds and return null for an index out of range.
 */
package core.ui.autoComplete;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultAutoCompleteModel<O> extends AbstractAutoCompleteModel<O> {
	
	private ArrayList<O> lstData;
	private ArrayList<O> lstFiltered;
	
	
	public DefaultAutoCompleteModel() {
		super();
		setCaseSensitive(false);
		setRestrictiveMode(false);
		setFilter("");
	}
	
	
	public DefaultAutoCompleteModel(Collection<O> lstValues) {
		this();
		for(O obj : lstValues) {
			addElement(obj);
		}
	}
	
	
	public void clearElements() {
		getDataItems().clear();
	}
	
	
	public void addElement(O value) {
		getDataItems().add(value);
		applyFilter();
	}
	
	
	public void insertElementAt(O value, int index) {
		getDataItems().add(index, value);
		applyFilter();
	}
	
	
	public void removeElement(O value) {
		getDataItems().remove(value);
		applyFilter();
	}
	
	
	public void removeAllElements() {
		getDataItems().clear();
		applyFilter();
	}
	
	
	@Override
	public O getFilteredValueAt(int index) {
		O value = null;
		if(index >= 0  && index < getFilteredItems().size()) {
			value = getFilteredItems().get(index);
		}
		return value;
	}
		
	
	
	
	
	protected ArrayList<O> getFilteredItems() {
		if(lstFiltered == null) {
			lstFiltered = new ArrayList<O>(25);
		}
		return lstFiltered;
	}
	
	
	protected ArrayList<O> getDataItems() {
		if(lstData == null) {
			lstData = new ArrayList<O>(25);
		}
		return lstData;
	}
	

	@Override
	public String toString(O value) {
		// A null value maps to null rather than to the text "null".
		return (value != null ? value.toString() : null);
	}


	@Override
	public void clearFilteredItems() {
		getFilteredItems().clear();
	}


	@Override
	protected void addFilteredItem(O item) {
		getFilteredItems().add(item);
	}


	@Override
	protected void addFilteredItems(O... items) {
		for(O item : items) {
			getFilteredItems().add(item);
		}
	}


	@Override
	public Iterable getFilteredValues() {
		return getFilteredItems();
	}


	@Override
	public Iterable getValues() {
		return getDataItems();
	}


	@Override
	public int indexOf(Object item) {
		// Searches only the filtered list, so a value hidden by the current filter gives -1.
		return getFilteredItems().indexOf(item);
	}


	@Override
	public int getFilteredItemCount() {
		// Counts only the values that pass the filter; getSize is not defined here.
		return getFilteredItems().size();
	}
	
	
	
	
}
