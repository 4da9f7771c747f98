package core.ui.autoComplete;

import core.ui.CoreXTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * Text field whose text follows the model's selected item, with a popup listing the model's
 * filtered values.
 */
public class AutoCompleteField extends CoreXTextField implements ActionListener, ListSelectionListener, FocusListener {
   // <editor-fold defaultstate="collapsed" desc="Instance Declarations">

   /**
    * private instance field that stores the AutoCompleteModel associated with
    * this XTextField
    */
   private IAutoCompleteModel model;
   /**
    * The popup that displays the filtered values of the model.
    */
   private AutoCompletePopup popup;
   /**
    * The autocompleting filter document tied to this field.
    */
   private AutoCompletedFilterDocument doc;

   // </editor-fold>
   public AutoCompleteField(String label, IAutoCompleteModel model) {
      // Chaining through this(model) installs an AutoCompletedFilterDocument first. Constructors
      // that then call setDocument(doc) replace it, and a replacement of another type no longer
      // receives model changes.
      this(model);
      setLabel(label);
   }

   public AutoCompleteField(String label, Document doc, IAutoCompleteModel model) {
      this(model);
      setDocument(doc);
      setLabel(label);
   }

   /**
    * Bypasses the no-argument constructor, so the given document is kept. If it is not an
    * AutoCompletedFilterDocument, the model reaches the popup only in addNotify.
    */
   public AutoCompleteField(String label, Document doc, String text, int columns, IAutoCompleteModel model) {
      super(label, doc, text, columns);
      setAutoCompleteModel(model);
   }

   public AutoCompleteField(String label, String text, IAutoCompleteModel model) {
      this(model);
      setLabel(label);
      setText(text);
   }

   public AutoCompleteField(String label, Document doc, String text, IAutoCompleteModel model) {
      this(model);
      setLabel(label);
      setDocument(doc);
      setText(text);
   }

   public AutoCompleteField(IAutoCompleteModel model) {
      this();
      setAutoCompleteModel(model);
   }

   public AutoCompleteField() {
      // No model is set yet, so getAutoCompleteModel creates a DefaultAutoCompleteModel here. A
      // chained setAutoCompleteModel then replaces it.
      this.setDocument(new AutoCompletedFilterDocument(this, getAutoCompleteModel()));
   }

   /**
    * Overrides {@link JTextField} in order to register for the appropriate
    * action and focus events and to attach the popup
    */
   @Override
   public void addNotify() {
      super.addNotify();
      addActionListener(this);
      addFocusListener(this);
      // The popup receives this field and the current model each time the field is displayed.
      getAutoCompletePopup().setField(this);
      getAutoCompletePopup().setAutoCompleteModel(getAutoCompleteModel());
   }

   /**
    * Overrides {@link JTextField} in order to unregister from the appropriate
    * action and focus events and to discard the popup
    */
   @Override
   public void removeNotify() {
      removeActionListener(this);
      removeFocusListener(this);
      getAutoCompletePopup().discard();
      super.removeNotify();
   }

   public void discardPopup() {
      getAutoCompletePopup().setVisible(false);
   }

   /**
    * a convenience method which returns the AutoCompletePopup managed by this
    * field, creating it if necessary
    *
    * @return the AutoCompletePopup associated with this field
    */
   protected AutoCompletePopup getAutoCompletePopup() {
      // Created on first use; removeNotify discards it, and later calls reuse the same instance.
      if (this.popup == null) {
         this.popup = new AutoCompletePopup(this);
      }
      return this.popup;
   }

   /**
    * setter Method which sets the model to pull data out of.
    * This will also pass the model to the document and the popup
    *
    * @param autoModel The new model
    */
   public void setAutoCompleteModel(IAutoCompleteModel autoModel) {
      // Moves the selection listener to the new model. Document and popup are updated only while
      // the document is an AutoCompletedFilterDocument.
      if (this.model == null || !this.model.equals(autoModel)) {
         if (this.model != null) {
            this.model.removeListSelectionListener(this);
         }
         this.model = autoModel;
         if (this.model != null) {
            this.model.addListSelectionListener(this);
         }
         if (getDocument() instanceof AutoCompletedFilterDocument) {
            ((AutoCompletedFilterDocument) getDocument()).setAutoCompleteModel(this.model);
            getAutoCompletePopup().setAutoCompleteModel(this.model);
         }
      }
   }

   /**
    * getter method to return this AutoCompleteField's AutoCompleteModel
    *
    * @return And always return a model, creating a default instance if not yet assigned by client
    */
   public IAutoCompleteModel getAutoCompleteModel() {
      if (this.model == null) {
         // Never returns null; callers always get a model, and a default one is created on first
         // use.
         setAutoCompleteModel(new DefaultAutoCompleteModel());
      }
      return this.model;
   }

   /**
    * Selects the first filtered value of the model when enter is pressed
    *
    * @param e the {@code ActionEvent} that occurred
    */
   @Override
   public void actionPerformed(ActionEvent e) {

      // ---------- Complete to Match
      setCaretPosition(getText().length());

      // ---------- Update Model
      IAutoCompleteModel model = getAutoCompleteModel();
      // Enter selects the first filtered value. An empty filtered list leaves the selection
      // unchanged.
      if (model != null) {
         Iterable lstResults = model.getFilteredValues();
         if (model.getFilteredItemCount() > 0 && lstResults.iterator().hasNext()) {
            model.setItem(lstResults.iterator().next());
         }
      }
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      IAutoCompleteModel model = getAutoCompleteModel();
      if (model != null) {
         // The text mirrors the model's selection; a null selection clears it.
         Object selectedItem = model.getItem();
         if (selectedItem != null) {
            setText(model.toString(selectedItem));
         } else {
            setText(null);
         }
      }
   }

   /**
    * Sets the value of this autocomplete field.
    *
    * @param anObject The object to set into the field
    */
   public void setItem(Object anObject) {
      getAutoCompleteModel().setItem(anObject);
   }

   /**
    * Returns the item currently selected in the model.
    *
    * @return The internal object state
    */
   public Object getItem() {
      return getAutoCompleteModel().getItem();
   }

   /**
    * Selects all of the text of this component when it gains focus, except if
    * the user has just selected an item from the item lists dropdown.
    *
    * @param fe the event raised by gaining focus
    */
   @Override
   public void focusGained(FocusEvent fe) {
      Component lost = fe.getOppositeComponent();
      // Text is not selected when focus comes back from the popup list, from this field itself, or
      // from no component.
      if (lost != null && !lost.equals(this) && !lost.equals(getAutoCompletePopup().getValuesListPane())) {
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               selectAll();
            }
         });
      }
   }

   /**
    * When the component permanently loses focus to something other than the
    * popup, selects the first value matching the entered text, if any.
    *
    * @param e the {@code FocusEvent} that occurred
    */
   @Override
   public void focusLost(FocusEvent e) {
      // Temporary focus loss, loss to the popup list, and loss to no component all leave the
      // selection untouched.
      if (!e.isTemporary()) {

         // ---------- Update Field
         Component gained = e.getOppositeComponent();
         if (gained != null && !gained.equals(getAutoCompletePopup().getValuesListPane())) {
            IAutoCompleteModel model = getAutoCompleteModel();
            // Short-circuits, so setFilter runs only after hasFilteredResults passes; setFilter
            // also replaces the model's filter as a side effect. With the default prefix matching,
            // which ignores case, text "ab" over values "abc" and "abd" selects "abc".
            if (getText() != null && getText().length() > 0 && model.hasFilteredResults(getText()) && model.setFilter(getText()) && model.getFilteredItemCount() > 0) {
               setItem(model.getFilteredValueAt(0));
            }
         }
      }
   }

   /**
    * <p>
    * Sets an optional custom renderer onto the data items provided by this
    * instance.</p>
    *
    * @param renderer The renderer for the popup list
    */
   public void setRenderer(ListCellRenderer renderer) {
      getAutoCompletePopup().setListCellRenderer(renderer);
   }
}
