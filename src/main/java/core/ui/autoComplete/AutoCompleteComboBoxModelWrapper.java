package core.ui.autoComplete;

import core.ui.AbstractComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

/**
 * An instance of {@link ComboBoxModel} that wraps an {@link IAutoCompleteModel}
 * instance.
 *
 */
public class AutoCompleteComboBoxModelWrapper<O> extends AbstractComboBoxModel implements ListDataListener, PropertyChangeListener {
   // <editor-fold defaultstate="collapsed" desc="Instance Declarations">
   /**
    * The logger for this class
    */
   protected Logger logger = Logger.getLogger("StudentDatabase.CoreUI");
   /**
    * The auto complete model being managed by this combo box model instance.
    */
   private IAutoCompleteModel<O> model;
   /**
    * A flag that is set true if any on going item change operation is currently
    * in progress.
    */
   private boolean ignoreItemChanges;
   // end region Instance Declarations
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Constructor">

   /**
    * Instantiates this model with the specified initial model.
    *
    * @param model The initial model to set
    */
   public AutoCompleteComboBoxModelWrapper(IAutoCompleteModel<O> model) {
      // Registers this wrapper with the model and reports the model's filtered items as added.
      this.setAutoCompleteModel(model);
   }

   // end region Constructor
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Accessors and Mutators">
   /**
    * Sets the auto complete model associated with this combo box model.
    *
    * @param value the auto complete model associated with the combo box
    * model
    */
   public void setAutoCompleteModel(IAutoCompleteModel<O> value) {
      // The old size is read before the model is replaced so the removal event covers the old
      // contents. For example, an old model with 4 filtered items yields removal 0..3, then
      // addition for the new model. Only the "item" property is subscribed.
      if (this.model == null || !this.model.equals(value)) {
         if (this.model != null) {
            model.removeListDataListener(this);
            model.removePropertyChangeListener(this);
         }
         int size = getSize();
         this.model = value;
         if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
         }
         if (this.model != null) {
            this.model.addListDataListener(this);
            this.model.addPropertyChangeListener("item", this);
            size = getSize();
            if (size > 0) {
               fireIntervalAdded(this, 0, size - 1);
            }
         }
      }
   }

   /**
    * Returns the auto complete model associated with this combo box model.
    *
    * @return The auto complete model associated with the combo box model
    */
   public IAutoCompleteModel<O> getAutoCompleteModel() {
      return this.model;
   }

   // end region Accessors and Mutators
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ComboBoxModel API">
   /**
    * Sets the selected item into the wrapped auto complete model.
    *
    * @param anItem the list object to select or <code>null</code> to clear the
    * selection
    */
   @Override
   public void setSelectedItem(Object anItem) {
      IAutoCompleteModel<O> model = getAutoCompleteModel();
      if (model != null) {
         O value = (O) anItem;
         // Set around the call so the "item" change that model.setItem fires back into
         // propertyChange is not applied a second time.
         ignoreItemChanges = true;
         model.setItem(value);
         ignoreItemChanges = false;
      }
   }

   /**
    * Returns the selected item of the wrapped auto complete model.
    *
    * @return The selected value, or <code>null</code> if there is no model or
    * the selection has been cleared
    */
   @Override
   public Object getSelectedItem() {
      IAutoCompleteModel<O> model = getAutoCompleteModel();
      return (model == null) ? null : model.getItem();
   }

   /**
    * Returns the count of filtered items of the wrapped model, or 0 if there
    * is no model.
    */
   @Override
   public int getSize() {
      IAutoCompleteModel<O> model = getAutoCompleteModel();
      // Only filtered items are exposed, so the combo box lists just the current matches.
      return (model == null) ? 0 : model.getFilteredItemCount();
   }

   @Override
   public Object getElementAt(int index) {
      IAutoCompleteModel<O> model = getAutoCompleteModel();
      Object value = null;
      if (model != null) {
         value = model.getFilteredValueAt(index);
      }
      return value;
   }

   // end region ComboBoxModel API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ListDataListener API">
   @Override
   public void intervalAdded(ListDataEvent e) {
      // Re-fired with the wrapper as source, so combo box listeners see this model as the origin.
      fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
   }

   @Override
   public void intervalRemoved(ListDataEvent e) {
      fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
   }

   @Override
   public void contentsChanged(ListDataEvent e) {
      fireContentsChanged(this, e.getIndex0(), e.getIndex1());
   }

   // end region ListDataListener API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="PropertyChangeListener API">
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      // Handles selection changes made on the model directly. With AbstractAutoCompleteModel this
      // runs while the model is still notifying, so the nested model.setItem meets the model's own
      // guard and returns without effect.
      if (!ignoreItemChanges) {
         setSelectedItem(evt.getNewValue());
      }
   }
   // end region PropertyChangeListener API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
}
