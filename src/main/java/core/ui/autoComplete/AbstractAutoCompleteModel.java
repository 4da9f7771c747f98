package core.ui.autoComplete;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A base implementation of the {@link IAutoCompleteModel} interface supporting
 * all basic functionallity.
 *
 */
public abstract class AbstractAutoCompleteModel<O> implements IAutoCompleteModel<O> {

   /**
    * In restrictive mode setFilter reports false when the filter leaves no items, and
    * hasFilteredResults is true only for blank text or an actual match.
    */
   private boolean restrictiveMode;
   private boolean caseSensitive;
   private String filter;
   private EventListenerList listenerList;
   private O selectedItem;

   // ---------- Processing Flags
   /**
    * A flag that will cause the item property change listeners to not receive
    * property change notifications if set to true.
    */
   private boolean ignoreSelectionChanges;
   // end region Processing Flags
   // ---------- Child Components
   /**
    * A singular listener instance that manages a list of property change
    * listeners and their invocations.
    */
   private PropertyChangeSupport changeSupport;

   /**
    * <p>
    * Initializes the model in case-insensitive mode with an empty filter.</p>
    */
   public AbstractAutoCompleteModel() {
      // The filter field starts null, so setFilter("") always takes its change branch and runs
      // applyFilter here. That calls subclass methods before the subclass constructor body has
      // run, so subclass storage must work at that point, as lazily created lists do.
      setCaseSensitive(false);
      setFilter("");
   }

   /**
    * Created on first use so it exists whenever a property change is fired, including from the
    * constructor.
    */
   protected PropertyChangeSupport getChangeSupport() {
      if (changeSupport == null) {
         changeSupport = new PropertyChangeSupport(this);
      }
      return changeSupport;
   }

   @Override
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      getChangeSupport().addPropertyChangeListener(listener);
   }

   @Override
   public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
      getChangeSupport().addPropertyChangeListener(property, listener);
   }

   @Override
   public void removePropertyChangeListener(PropertyChangeListener listener) {
      getChangeSupport().removePropertyChangeListener(listener);
   }

   @Override
   public void setRestrictiveMode(boolean mode) {
      // Fires only on an actual change. The old value passed is the negation of the new one, since
      // a boolean that changed can only have held the opposite value.
      if (mode != this.restrictiveMode) {
         this.restrictiveMode = mode;
         getChangeSupport().firePropertyChange("restrictiveMode", !this.restrictiveMode, this.restrictiveMode);
      }
   }

   @Override
   public boolean isRestrictiveMode() {
      return this.restrictiveMode;
   }

   /**
    * Returns true if "value" matches "filter" according to the filtering
    * mechanism used by applyFilter.
    *
    * @param value The string being tested for matches
    * @param filter The filter string
    * @return This base implementation uses <code>value.startsWith(filter)</code> logic
    */
   protected boolean matches(String value, String filter) {
      // Prefix match, so an empty filter matches every value.
      return value.startsWith(filter);
   }

   /**
    * Case folding of both sides happens here, so callers may pass an already lowercased filter
    * without effect. toString(obj) must not return null, because its result is dereferenced.
    */
   protected boolean matches(O obj, String filter) {
      String value = toString(obj), filterValue = filter;
      if (!isCaseSensitive()) {
         value = value.toLowerCase();
         filterValue = filterValue.toLowerCase();
      }
      return matches(value, filterValue);
   }

   /**
    * <p>
    * Clears the entire collection of filtered items.</p>
    */
   protected abstract void clearFilteredItems();

   /**
    * <p>
    * Adds all of the specified items to the filtered collection of values.</p>
    *
    * @param items The items to add
    */
   protected abstract void addFilteredItems(O... items);

   /**
    * <p>
    * Adds the specified item to the filtered collection of values.</p>
    *
    * @param item The item to add
    */
   protected abstract void addFilteredItem(O item);

   /**
    * <p>
    * Returns the index position of the specified item within the collection of
    * filtered elements.</p>
    *
    * @param item The item to look up
    * @return The index of the item
    */
   protected abstract int indexOf(O item);

   /**
    * <p>
    * Called to apply the internal filter to this container, this will cause the
    * filtered values to change in accordance with the given items.</p>
    */
   protected void applyFilter() {
      // The old count is read before clearing so the removal event covers the previous contents;
      // for example 5 filtered items are reported as removed 0..4 before the new items are
      // reported as added.
      String filter = getFilter();
      int size = getFilteredItemCount();

      // ---------- Discard Contents
      clearFilteredItems();
      // Skipped when empty so no event with an interval of 0..-1 is sent.
      if (size > 0) {
         fireIntervalRemoved(0, size - 1);
      }

      // ---------- Apply Contents
      if (filter == null || filter.trim().length() == 0) {
         for (O value : getValues()) {
            addFilteredItem(value);
         }
      } else {
         String compare = filter;
         if (!isCaseSensitive()) {
            compare = compare.toLowerCase();
         }
         for (O obj : getValues()) {
            if (matches(obj, compare)) {
               addFilteredItem(obj);
            }
         }
      }

      // ---------- Notify Listeners
      size = getFilteredItemCount();
      if (size > 0) {
         fireIntervalAdded(0, size - 1);
      }
      // Fired on every refilter, even if the contents end up identical or empty; combo editors
      // reopen their popup on this event.
      fireStateChanged();
   }

   @Override
   public boolean hasFilteredResults(String value) {
      // Outside restrictive mode the answer is always true. In restrictive mode it is true only
      // for blank text or when at least one value of the full data set matches. Neither the filter
      // nor the filtered list is changed.
      boolean result = !isRestrictiveMode();
      if (value == null || value.trim().length() == 0) {
         result = true;
      } else {
         String compare = value;
         if (!isCaseSensitive()) {
            compare = compare.toLowerCase();
         }
         for (O obj : getValues()) {
            if (matches(obj, compare)) {
               result = true;
               break;
            }
         }
      }
      return result;
   }

   /**
    * <p>
    * Sets a new internal filter string for use in the collection state filter.
    * This will cause the filtered collection to reflect a new list of values in
    * accordance with the filter that controls it.</p>
    *
    * @param s The new filter string
    */
   @Override
   public boolean setFilter(String s) {
      // An equal filter skips refiltering and all events, but the return value is still computed
      // from the current filtered count. A null filter is stored and treated as blank by
      // applyFilter. The "filter" property change fires before applyFilter, so listeners see the
      // new filter before the filtered list is rebuilt.
      if (this.filter == null || !this.filter.equals(s)) {
         String old = this.filter;
         this.filter = s;
         getChangeSupport().firePropertyChange("filter", old, this.filter);
         applyFilter();
      }

      // ---------- Return Value
      boolean success = true;
      // False only in restrictive mode with an empty result; the filter stays set even then.
      if (isRestrictiveMode()) {
         success = getFilteredItemCount() > 0;
      }
      return success;
   }

   @Override
   public void setCaseSensitive(boolean b) {
      if (caseSensitive != b) {
         caseSensitive = b;
         getChangeSupport().firePropertyChange("caseSensitive", !caseSensitive, caseSensitive);
      }
   }

   /**
    * Returns true if this model is in case-sensitive mode.
    *
    * @return True if in case-sensitive mode
    */
   @Override
   public boolean isCaseSensitive() {
      return caseSensitive;
   }

   /**
    * <p>
    * Gets the current filter string controlling the filter of this model.</p>
    *
    * @return The filter string
    */
   @Override
   public String getFilter() {
      return filter;
   }

   /**
    * Adds a specialized change event listener to this model that will be
    * notified when the filtered data of this model has changed.
    *
    * @param listener The listener to add
    */
   @Override
   public void addChangeListener(ChangeListener listener) {
      getListenerList().add(ChangeListener.class, listener);
   }

   /**
    * Removes a specialized change event listener from this model.
    *
    * @param listener The listener to reomve
    */
   @Override
   public void removeChangeListener(ChangeListener listener) {
      getListenerList().remove(ChangeListener.class, listener);
   }

   /**
    * Returns the count of elements within the filtered items.
    *
    * @return The count of filtered items
    */
   @Override
   public int getSize() {
      return getFilteredItemCount();
   }

   /**
    * <p>
    * Returns a reference to the list of event listeners that are attached to
    * this list model.</p>
    *
    * <p>
    * <em>This will never return
    * null</em>
    * </p>
    * <p>
    * If a listener list isn't yet allocated an empty list is created to ensure
    * all internal functions operate properly regardless of the existence of
    * instantiated listeners.</p>
    *
    * @return The listener list
    */
   public EventListenerList getListenerList() {
      // Created on first use so registration and firing never meet a null list.
      if (listenerList == null) {
         listenerList = new EventListenerList();
      }
      return listenerList;
   }

   /**
    * Returns all registered change listeners, if any.
    *
    * @return An array containing the registered listeners
    */
   public ChangeListener[] getChangeListeners() {
      return getListenerList().getListeners(ChangeListener.class);
   }

   /**
    * Notifies all listeners that have registered interest for notification on
    * this event type.
    */
   protected void fireStateChanged() {
      ChangeListener[] lstListeners = getChangeListeners();
      if (lstListeners.length > 0) {
         ChangeEvent evt = new ChangeEvent(this);
         for (ChangeListener listener : lstListeners) {
            listener.stateChanged(evt);
         }
      }
   }

   /**
    * <p>
    * Sets an object selection item into the model.</p>
    *
    * <p>
    * This will cause all selection listeners and item property listeners that
    * are registered with the model to be notified of the change.</p>
    *
    * @param item The item to select
    */
   @Override
   public void setItem(O item) {
      // Re-entrancy guard: a listener that calls setItem while this call is still notifying is
      // ignored, so a selection echo between the model and its views stops after one pass.
      if (!ignoreSelectionChanges) {
         ignoreSelectionChanges = true;
         // With no current selection, events fire even when the new item is also null. An item
         // equal to the current one fires nothing.
         if (selectedItem == null || !selectedItem.equals(item)) {
            O old = this.selectedItem;
            this.selectedItem = item;
            getChangeSupport().firePropertyChange("item", old, this.selectedItem);
            fireSelectionChanged();
         }
         ignoreSelectionChanges = false;
      }
   }

   /**
    * <p>
    * Returns the selected item.</p>
    *
    * @return The selected item object reference
    */
   @Override
   public O getItem() {
      return this.selectedItem;
   }

   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ListSelectionListener, ListData Listener API and Event Firing">
   @Override
   public void addListSelectionListener(ListSelectionListener listener) {
      getListenerList().add(ListSelectionListener.class, listener);
   }

   @Override
   public void removeListSelectionListener(ListSelectionListener listener) {
      getListenerList().remove(ListSelectionListener.class, listener);
   }

   /**
    * Returns an array registered selection listeners, or an empty array if no
    * listeners have been registered.
    *
    * @return An array containing all registered listeners
    */
   public ListSelectionListener[] getListSelectionListeners() {
      return getListenerList().getListeners(ListSelectionListener.class);
   }

   @Override
   public void addListDataListener(ListDataListener listener) {
      getListenerList().add(ListDataListener.class, listener);
   }

   @Override
   public void removeListDataListener(ListDataListener listener) {
      getListenerList().remove(ListDataListener.class, listener);
   }

   /**
    * Returns an array of all listeners registered to receive ListData change
    * events
    *
    * @return An array of all listeners registered for this type
    */
   public ListDataListener[] getListDataListeners() {
      return getListenerList().getListeners(ListDataListener.class);
   }

   /**
    * Notifies any registered listeners that the state of the contained list of
    * data items has changed and items have been added at least one item in the
    * range specified.
    *
    * @param index0 One end of the new interval.
    * @param index1 The other end of the new interval.
    */
   protected void fireIntervalAdded(int index0, int index1) {
      ListDataListener[] lstListeners = getListDataListeners();
      if (lstListeners.length > 0) {
         ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1);
         for (ListDataListener listener : lstListeners) {
            listener.intervalAdded(evt);
         }
      }
   }

   /**
    * Notifies any registered listeners that the state of the contained list of
    * data items has changed and items have been removed from within the
    * specified interval.
    *
    * @param index0 One end of the removed interval, including
    * <code>index0</code>.
    * @param index1 The other end of the removed interval, including
    * <code>index1</code>.
    */
   protected void fireIntervalRemoved(int index0, int index1) {
      ListDataListener[] lstListeners = getListDataListeners();
      if (lstListeners.length > 0) {
         ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1);
         for (ListDataListener listener : lstListeners) {
            listener.intervalRemoved(evt);
         }
      }
   }

   /**
    * <p>
    * Notifies any registered listeners that the selected item has changed. The
    * list data source is not affected in any manner by this operation.</p>
    *
    * <p>
    * This will fire selection change events regardless of the state of the
    * processing flags (e.g. adjusting).</p>
    */
   protected void fireSelectionChanged() {
      ListSelectionListener[] lstListeners = getListSelectionListeners();
      if (lstListeners.length > 0) {
         // The index refers to the filtered list; it is -1 when the selection is not among the
         // filtered items, and both ends of the event then carry -1.
         int index = indexOf(getItem());
         ListSelectionEvent evt = new ListSelectionEvent(this, index, index, false);
         for (ListSelectionListener listener : lstListeners) {
            listener.valueChanged(evt);
         }
      }
   }

   /**
    * Calls <code>toString(value)</code> since this instance implements the
    * standard interface <code>ListModel</code>.
    *
    * @param value The value instance
    * @return The String representation obtained from <code>toString(value)</code>
    */
   @Override
   public String getDisplayString(Object value) {
      return toString((O) value);
   }
}
