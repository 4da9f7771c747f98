package core.ui.autoComplete;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * List model holding a copy of filtered items together with the filter string that produced them.
 */
public class AutoCompleteListModel extends AbstractListModel {
   // <editor-fold defaultstate="collapsed" desc="Instance Declarations">

   private ArrayList<Object> lstItems = new ArrayList<Object>(25);
   private String filter;

   // end region Instance Declarations
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ListModel API">
   /**
    * <p>
    * Returns the size of the underlying list managed by this model.</p>
    *
    * @return The number of items
    */
   @Override
   public int getSize() {
      return lstItems.size();
   }

   /**
    * <p>
    * Returns the element at the specified index.</p>
    *
    * @param index The index of the element
    * @return The element at the index
    */
   @Override
   public Object getElementAt(int index) {
      // Unlike getFilteredValueAt, an out-of-range index throws IndexOutOfBoundsException.
      return lstItems.get(index);
   }

   // end region ListModel API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="AutoCompleteListModel API">
   /**
    * <p>
    * Returns the currently applied filter.</p>
    *
    * @return The current filter
    */
   public String getFilter() {
      return filter;
   }

   /**
    * <p>
    * Stores the filter and replaces the contents with the given items.</p>
    *
    * @param filter The applied filter
    * @param list The filtered items
    */
   public void applyFilter(String filter, Iterable list) {

      // ---------- Apply Filter
      this.filter = filter;

      // ---------- Clear Items
      int size = lstItems.size();
      // Removal is reported only when there was content, which avoids an interval of 0..-1.
      if (size > 0) {
         lstItems.clear();
         fireIntervalRemoved(this, 0, size - 1);
      }

      // ---------- Add All Items
      if (list.iterator().hasNext()) {
         for (Object value : list) {
            lstItems.add(value);
         }
         // Items are copied, so later changes to the given iterable do not show here. Three items
         // are reported as added 0..2. An empty iterable fires nothing, and the iterable must not
         // be null.
         fireIntervalAdded(this, 0, lstItems.size() - 1);
      }
   }
   // end region AutoCompleteListModel API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
}
