package core.ui.table.summary;

import core.ui.table.summary.event.IValueFactoryListener;

/**
 * This interface allows implementations to provide a value for a given column
 * in a table, these values are not stored by the factory, the implementations
 * must always calculate a current value at the time requested.
 * 
 * This interface also supports both listeners and modifers, the listeners allow
 * other objects to be notified by key events within the factory, ie - a
 * invalidate or revalidate. The revalidate call can be used to tell anyone
 * whos listening that they should probably re-run this factory and it's results
 * are now correct. The modifers allow you to apply additional "filters" over
 * the resulting value that can alter it in some why. Example would be the
 * modifying as money in different currency rates.
 * 
 */
public interface IValueFactory<V> {
	/**
	 * Called by table models such as the ColumnFooterTableModel, THIS method
	 * should NOT be called in order to get the value for calcuations, instead
	 * the concret implementations should provide their own methods for this
	 * 
	 * @param index
	 * @return
	 */
	public Object getValue(int index);

	public void addValueFactoryListener(IValueFactoryListener listener);

	public void removeValueFactoryListener(IValueFactoryListener listener);

	public void addModifier(IValueModifier<V> modifier);

	public void removeModifier(IValueModifier modifier);

	public IValueModifier<V>[] getModifiers();

	/**
	 * ColumnFooterTableModel calls this when a change covers all columns.
	 */
	public void invalidateAllValues();

	public void revalidateAllValues();

	/**
	 * ColumnFooterTableModel passes the same index twice for a one-column change, so endIndex is
	 * included in the range.
	 */
	public void invalidateValues(int startIndex, int endIndex);

}
