package core.ui.table.summary;

import core.ui.table.summary.event.IValueFactoryListener;
import core.ui.table.summary.event.ValueFactoryEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * <p>Generic base implementation for the value factories 
 * based on an arbitrary data source. Value factories provide
 * calculation and modification methods for generic information 
 * obtained from a data source.
 * </p>
 * <p>This implementation tracks value invalidation and also 
 * the event listeners associated. Also it receives listeners
 * to the value modifiers and reacts to any possible change in
 * the modifier list.</p>
 * 
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractValueFactory<V>
    implements IValueFactory<V>, ChangeListener {

    /**
     * Cache of calculated values by index.
     */
    private Map<Integer, Object> valueCache;

    /**
     * Listener list to manage all the event listeners for the
     * value factory.
     */
    private EventListenerList listenerList;

    /**
     * Collection of data modifiers for the value factory. 
     */
    private List<IValueModifier<V>> modifiers;

    /**
     * Method to get the available event listener list for this dependency factory.
     * @return An instance of the #EventListenerList.
     */
    protected EventListenerList getEventListenerList(){
    	// Created lazily so listeners can be added before or after construction without depending
    	// on field order.
    	if (listenerList == null) listenerList = new EventListenerList();
    	return listenerList;
    }
    
    /**
    * Adds a listener to be notified when the values of the factory changes
    * @param listener the dependency factory listeners to be added
    */
    @Override
    public void addValueFactoryListener(IValueFactoryListener listener){
    	getEventListenerList().add(IValueFactoryListener.class, listener);
    }
    
    /**
     * Removes a dependency factory listener from the internal list
     * of listeners for the dependency factory
     * @param listener Value factory listener to remove.
     */
    @Override
    public void removeValueFactoryListener(IValueFactoryListener listener){
    	getEventListenerList().remove(IValueFactoryListener.class, listener);
    }

    /**
     * Returns the available dependency values listeners for this dependency
     * support instance. 
     * @return An array of listeners for this dependency support 
     */
    protected IValueFactoryListener[] getValueFactoryListeners(){
    	// getListeners returns a new array, so listeners added or removed during a dispatch do not
    	// affect that dispatch.
    	return getEventListenerList().getListeners(IValueFactoryListener.class);
    }
    
    /**
     * Calls the #valuesRemoved method invocation on all current listeners 
     * for the value factory. If there are no listeners, then this method
     * will not do anything. 
     * 
     * @param firstIndex Index of the first element being updated
     * @param lastIndex Index of the last element being updated
     */
    protected void fireValuesRemoved(int firstIndex, int lastIndex){
    	IValueFactoryListener[] listenerArray = getValueFactoryListeners();
        if (listenerArray.length > 0){
        	// The list is a fixed-size view over the fresh array, so reversing it only reorders
        	// this copy. Listeners are notified in the reverse of the order getListeners returns.
        	List<IValueFactoryListener> listeners = Arrays.asList(listenerArray);
        	Collections.reverse(listeners);
        	
        	// One event object is shared by all listeners in this dispatch.
        	ValueFactoryEvent evt = new ValueFactoryEvent(this, firstIndex, lastIndex);
            for (IValueFactoryListener listener : listeners)
                listener.valuesRemoved(evt);
        }
    }
    
    /**
     * Calls the #valuesAdded method invocation on all current listeners 
     * for the value factory. If there are no listeners, then this method
     * will not do anything. 
     * 
     * @param firstIndex Index of the first element being updated
     * @param lastIndex Index of the last element being updated
     */
    protected void fireValuesAdded(int firstIndex, int lastIndex){
    	IValueFactoryListener[] listenerArray = getValueFactoryListeners();
        if (listenerArray.length > 0){
        	// The list is a fixed-size view over the fresh array, so reversing it only reorders
        	// this copy. Listeners are notified in the reverse of the order getListeners returns.
        	List<IValueFactoryListener> listeners = Arrays.asList(listenerArray);
        	Collections.reverse(listeners);
        	
        	ValueFactoryEvent evt = new ValueFactoryEvent(this, firstIndex, lastIndex);
            for (IValueFactoryListener listener : listeners)
                listener.valuesAdded(evt);
        }
    }
    
    /**
     * Calls the #valuesChanged method invocation on all current listeners 
     * for the value factory. If there are no listeners, then this method
     * will not do anything. 
     * 
     * @param firstIndex Index of the first element being updated
     * @param lastIndex Index of the last element being updated
     */
    protected void fireValuesChanged(int firstIndex, int lastIndex){
    	IValueFactoryListener[] listenerArray = getValueFactoryListeners();
        if (listenerArray.length > 0){
        	// The list is a fixed-size view over the fresh array, so reversing it only reorders
        	// this copy. Listeners are notified in the reverse of the order getListeners returns.
        	List<IValueFactoryListener> listeners = Arrays.asList(listenerArray);
        	Collections.reverse(listeners);
        	
        	ValueFactoryEvent evt = new ValueFactoryEvent(this, firstIndex, lastIndex);
            for (IValueFactoryListener listener : listeners)
                listener.valuesChanged(evt);
        }
    }
    
    /**
     * Provides a single list of modifiers for this value factory.
     * @return The list of current modifiers.
     */
    protected List<IValueModifier<V>> getModifierList(){
    	// Created lazily with room for 5 entries; the list grows beyond that as needed.
    	if (modifiers==null)
    		modifiers = new ArrayList<IValueModifier<V>>(5);
    	return modifiers;
    }

    /**
     * Adds a new modifier to this value factory. Once the modifier
     * is added the updated event is fired.
     * 
     * @param modifier Value modifier to add.
     */
    @Override
    public void addModifier(IValueModifier<V> modifier) {
    	List<IValueModifier<V>> modifierList = getModifierList();
        // A null modifier is ignored. A modifier already present, by equals, is not added twice,
        // so it is subscribed only once.
        if (modifier != null && !modifierList.contains(modifier)) {
            // The factory subscribes to the modifier, so later modifier state changes arrive at
            // stateChanged.
            modifier.addChangeListener(this);
            modifierList.add(modifier);
            // Values worked out before the modifier came are dropped, as in stateChanged.
            invalidateAllValues();
            fireValuesChanged(-1, -1);
        }
    }

    /**
     * <p>Removes an existing modifier from this value factory.
     * Once the modifier has been successfully removed the
     * updated event is fired.
     * 
     * @param modifier Value modifier to remove.
     */
    @Override
    public void removeModifier(IValueModifier modifier) {
    	List<IValueModifier<V>> modifierList = getModifierList();
        // Unknown or null modifiers are ignored, so no event is fired for them.
        if (modifier != null && modifierList.contains(modifier)) {
            // The subscription is dropped before the modifier leaves the list, so no later
            // modifier change reaches this factory.
            modifier.removeChangeListener(this);
            getModifierList().remove(modifier);
            invalidateAllValues();
            fireValuesChanged(-1, -1);
        }
    }

    /**
     * Returns the full list of current modifiers used by this value factory
     * @return An array containing all the current modifiers.
     */
    @SuppressWarnings({"raw","unchecked"})
    @Override
    public IValueModifier<V>[] getModifiers(){
        // Returns a new array of exactly the current size. Changing the array does not change the
        // modifier list.
        return getModifierList().toArray(new IValueModifier[getModifierList().size()]);
    }

    /**
     * Notifier method called when any of the value modifiers 
     * change their internal state
     *
     * @param e The change event from a value modifier
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The cache is cleared before listeners are notified, so any recalculation they trigger
        // cannot read stale values.
        invalidateAllValues();
        fireValuesChanged(-1, -1);
    }

    /**
     * Invalidates all the column and cell values cached during previous
     * calculations.
     */
    @Override
    public void invalidateAllValues() {
        getValueCache().clear();
    }

    /**
     * Invalidates all the column and cell values cached during previous
     * calculations for the given row range.
     * @param fromIndex Index of the first value to invalidate
     * @param toIndex Index of the last value to invalidate
     */
    @Override
    public void invalidateValues(int fromIndex, int toIndex) {
    	Map<Integer, Object> cache = getValueCache();
        // Both ends are inclusive; for example, (2, 4) removes indices 2, 3 and 4. When fromIndex
        // is greater than toIndex, nothing is removed.
        for (int index=fromIndex;index<=toIndex;index++){
            cache.remove(index);
        }
    }

    /**
     * Returns the cache used for this value factory
     * @return This factory's cache
     */
    protected Map<Integer, Object> getValueCache(){
    	// Created lazily; keys are value indices and values are the cached results.
    	if (valueCache==null)
    		valueCache = new HashMap<Integer, Object>(5);
        return valueCache;
    }
}
