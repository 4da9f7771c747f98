package core.ui.autoComplete;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * A base implementation of the {@link IAutoCompleteModel} interface supporting
 * all basic functionallity.
 *
 */
public abstract class AbstractBackedAutoCompleteModel<O> extends AbstractAutoCompleteModel<O> {

   // <editor-fold defaultstate="collapsed" desc="Static Declarations">
   /**
    * The log4j logger
    */
   protected static Logger logger = Logger.getLogger(AbstractBackedAutoCompleteModel.class);
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Instance Declarations">
   // ---------- Simple Members
   private ArrayList<O> lstData;
   /**
    * Holds the data items accepted by the current filter, in data order; applyFilter rebuilds it
    * completely on every refilter.
    */
   private ArrayList<O> lstFiltered;

   // end region Simple Members
   // end region Instance Declarations
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Constructor">
   /**
    * An empty constructor that can be called to initialize this model with no
    * initial default content.
    */
   public AbstractBackedAutoCompleteModel() {
      // Each call matches the state the superclass constructor already left, so none of them fires
      // an event or refilters.
      setCaseSensitive(false);
      setRestrictiveMode(false);
      setFilter("");
   }

   /**
    * <p>
    * This constructor accepts a collection of values to initialize the model
    * with.</p>
    *
    * @param lstValues The list of values to add to the model
    */
   public AbstractBackedAutoCompleteModel(Collection<O> lstValues) {
      this();

      // ---------- Add Values
      for (O obj : lstValues) {
         // Each addElement refilters all data and fires events, so n initial values cause n
         // refilters.
         addElement(obj);
      }
   }

   // end region Constructor
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Data Handling">
   /**
    * Adds an element to the end of the data elements.
    *
    * @param value The value to add to the model
    */
   public void addElement(O value) {
      // Every mutation refilters the full data against the current filter. For example, adding one
      // item to ten under a blank filter reports removal 0..9, then addition 0..10, then a state
      // change.
      getDataItems().add(value);
      applyFilter();
   }

   /**
    * Inserts the specified item into the data model at the index.
    *
    * @param value The value to insert
    * @param index The position to insert at
    */
   public void insertElementAt(O value, int index) {
      // The index must lie within 0..size of the data list, otherwise ArrayList throws
      // IndexOutOfBoundsException.
      getDataItems().add(index, value);
      applyFilter();
   }

   /**
    * Removes the specified item from the data model, if applicable.
    *
    * @param value The value to remove
    */
   public void removeElement(O value) {
      // Removes only the first equal occurrence. An absent value changes nothing, but a refilter
      // still runs.
      getDataItems().remove(value);
      applyFilter();
   }

   /**
    * Removes all data elements from this model.
    */
   public void removeAllElements() {
      getDataItems().clear();
      applyFilter();
   }

   /**
    * Returns the item at the specified index in the list of filtered values.
    *
    * @param index The index of the item
    * @return The item, or null if the index is out of range
    */
   @Override
   public O getFilteredValueAt(int index) {
      O value = null;
      // Out-of-range indexes, including negative ones, yield null instead of throwing.
      if (index >= 0 && index < getFilteredItems().size()) {
         value = getFilteredItems().get(index);
      }
      return value;
   }

   /**
    * This method returns a reference to the list of currently filtered values.
    *
    * @return The list of filtered values, never null
    */
   protected ArrayList<O> getFilteredItems() {
      if (this.lstFiltered == null) {
         // Created on demand because the superclass constructor already filters through this
         // getter before this class's constructor body runs.
         this.lstFiltered = new ArrayList<O>(25);
      }
      return this.lstFiltered;
   }

   /**
    * <p>
    * This method returns a reference to the list of currently managed items.</p>
    *
    * @return The list of managed items, never null
    */
   protected ArrayList<O> getDataItems() {
      if (this.lstData == null) {
         this.lstData = new ArrayList<O>(25);
      }
      return this.lstData;
   }

   @Override
   protected void clearFilteredItems() {
      getFilteredItems().clear();
   }

   @Override
   protected void addFilteredItem(O item) {
      getFilteredItems().add(item);
   }

   @Override
   protected void addFilteredItems(O... items) {
      getFilteredItems().addAll(Arrays.asList(items));
   }

   @Override
   public int indexOf(O item) {
      // Position within the filtered list by equals, or -1 when the item is filtered out or
      // absent.
      return getFilteredItems().indexOf(item);
   }

   @Override
   public Iterable<O> getFilteredValues() {
      // Returns the live list, not a copy, so iterating callers see later refilters.
      return getFilteredItems();
   }

   /**
    * Returns the count of the filtered values.
    *
    * @return The count of the filtered values
    */
   @Override
   public int getFilteredItemCount() {
      return getFilteredItems().size();
   }

   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Get Values API">
   /**
    * Returns all data elements of this model.
    *
    * @return An iterable over the data elements
    */
   @Override
   public Iterable<O> getValues() {
      return getDataItems();
   }
   // </editor-fold>
   // -------------------------------------------------------------------------- //
}
