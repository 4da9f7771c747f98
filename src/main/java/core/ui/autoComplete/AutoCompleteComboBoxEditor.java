package core.ui.autoComplete;

import core.ui.CoreXTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Combo box editor that mirrors the model's first filter match as text and reopens the combo popup
 * whenever the model's filtered data changes.
 */
public class AutoCompleteComboBoxEditor extends CoreXTextField implements ComboBoxEditor, ActionListener, ChangeListener, KeyListener, FocusListener, DocumentListener {
   // <editor-fold defaultstate="collapsed" desc="Static Logger Declarations">

   /**
    * The log4j logger
    */
   protected static Logger logger = Logger.getLogger("Core.UI");
   /**
    * The auto complete model being managed by this combo box.
    */
   private IAutoCompleteModel model;
   /**
    * The combo box that is using this instance as an editor.
    */
   private JComboBox parentComboBox;
   // end region Instance Declarations
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Flag Declarations">
   private boolean ignoreDocumentUpdates;

   /**
    * Null after the no-argument constructor; stateChanged, keyPressed and updated dereference it,
    * so they require a parent.
    */
   protected JComboBox getParentComboBox() {
      return this.parentComboBox;
   }
   // end region Flag Declarations
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Constructor">

   public AutoCompleteComboBoxEditor(JComboBox parent, IAutoCompleteModel model) {
      // this() installs the filter document first, which setAutoCompleteModel needs because it
      // casts getDocument() to AutoCompletedFilterDocument.
      this();
      parentComboBox = parent;
      setAutoCompleteModel(model);
   }

   public AutoCompleteComboBoxEditor() {
      // The document starts without a model; setAutoCompleteModel hands one over later.
      this.setDocument(new AutoCompletedFilterDocument(this, null));
   }

   // end region Constructor
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Overrides">
   /**
    * Overrides {@link JTextField} in order to register for the appropriate
    * action, key, focus and document events
    */
   @Override
   public void addNotify() {
      super.addNotify();
      // Paired with removeNotify so these registrations exist only while the editor is displayed.
      addActionListener(this);
      addKeyListener(this);
      addFocusListener(this);
      getDocument().addDocumentListener(this);
   }

   /**
    * Overrides {@link JTextField} in order to unregister from the appropriate
    * action, key, focus and document events
    */
   @Override
   public void removeNotify() {
      removeActionListener(this);
      removeKeyListener(this);
      removeFocusListener(this);
      getDocument().removeDocumentListener(this);
      super.removeNotify();
   }

   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="Accessors and Mutators">
   /**
    * Returns the auto complete model associated with this combo box.
    *
    * @return The auto complete model associated with the combo box
    */
   public IAutoCompleteModel getAutoCompleteModel() {
      return this.model;
   }

   /**
    * Sets the auto complete model associated with this combo box.
    *
    * @param autoModel the auto complete model associated with the combo box
    */
   public void setAutoCompleteModel(IAutoCompleteModel autoModel) {
      // Passing the same model does nothing. Switching moves the change listener to the new model
      // and gives it to the document. The cast requires that the document has not been replaced by
      // a different type.
      if (this.model == null || !this.model.equals(autoModel)) {
         if (this.model != null) {
            model.removeChangeListener(this);
         }
         this.model = autoModel;
         if (this.model != null) {
            model.addChangeListener(this);
         }
         ((AutoCompletedFilterDocument) getDocument()).setAutoCompleteModel(this.model);
      }
   }

   // end region Accessors and Mutators
   // </editor-fold>
   // ---------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ActionListener API">
   /**
    * Listen for action events fired by the text field component and calls {@link  #setItem}
    * appropriately.
    *
    * @param e the {@code ActionEvent} that occurred
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      logger.debug("Action performed");
      // Enter commits the first filtered value. With a blank filter or no match that value is
      // null, which clears the text.
      setItem(getMatch());
   }

   /**
    * Returns the first filtered value of the model if a filter is set.
    *
    * @return The first match, or null if there is none
    */
   protected Object getMatch() {
      // Null when there is no model, the filter is blank, or nothing matches. Otherwise this is
      // the first filtered value, whether or not its text equals what was typed.
      Object match = null;
      IAutoCompleteModel model = getAutoCompleteModel();
      if (model != null) {
         String filter = model.getFilter();
         if (filter == null || filter.trim().length() <= 0) {
         } else {
            Iterable lstResults = model.getFilteredValues();
            if (model.getFilteredItemCount() > 0 && lstResults.iterator().hasNext()) {
               match = lstResults.iterator().next();
            }
         }
      }
      return match;
   }

   /**
    * Moves the caret to the end of the text, removing any selection.
    */
   public void clearSelection() {
      setCaretPosition(getText().length());
   }

   // end region ActionListener API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ComboBoxEditor API">
   /**
    * Returns the editor component of this combo box.
    *
    * @return The editor component
    */
   @Override
   public Component getEditorComponent() {
      return this;
   }

   @Override
   public void setItem(Object anObject) {
      IAutoCompleteModel model = getAutoCompleteModel();
      if (model != null) {
         // Without a model nothing changes. The document events that setting the text raises
         // leave the selection alone, since the combo box set it already.
         ignoreDocumentUpdates = true;
         if (anObject != null) {
            setText(model.toString(anObject));
         } else {
            setText(null);
         }
         ignoreDocumentUpdates = false;
      }
   }

   /**
    * Return the edited item.
    *
    * @return The edited object
    */
   @Override
   public Object getItem() {
      // Reports the first filter match, not the model's selected item.
      return getMatch();
   }

   // end region ComboBoxEditor API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="ChangeListener API">
   @Override
   public void stateChanged(ChangeEvent e) {
      // The filter is applied by now, so the selection follows the text that was typed.
      updated();

      // ---------- View Items
      if (getAutoCompleteModel().getSize() > 0) {
         // Hiding and then showing makes the popup reflect the new item count. When nothing
         // matches, the popup is left as it is. Any exception from showPopup, for example when the
         // combo box is not on screen, is ignored.
         getParentComboBox().hidePopup();
         try {
            getParentComboBox().showPopup();
         } catch (Exception exp) {
         }
      }
   }

   // end region ChangeListener API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="KeyListener API">
   @Override
   public void keyTyped(KeyEvent e) {
   }

   @Override
   public void keyPressed(KeyEvent e) {

      // ---------- Handle with Auto Complete
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
         // Escape clears the text. Ctrl+Space reopens the popup without changing the text.
         setText(null);
      } else if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
         getParentComboBox().hidePopup();
         getParentComboBox().showPopup();
      }
   }

   @Override
   public void keyReleased(KeyEvent e) {
   }

   // end region KeyListener API
   // -------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="FocusListener API">
   @Override
   public void focusGained(FocusEvent fe) {
      // Deferred until the current focus event has been dispatched. Gaining focus also clears the
      // model selection.
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            selectAll();
            if (getAutoCompleteModel() != null) {
               getAutoCompleteModel().setItem(null);
            }
         }
      });
   }

   @Override
   public void focusLost(FocusEvent fe) {
      // Requires a model. The selection becomes the first match, or null when the filter is blank
      // or nothing matches.
      getAutoCompleteModel().setItem(getMatch());
   }

   // end region FocusListener API
   // </editor-fold>
   // ---------------------------------------------------------------------------- //
   // <editor-fold defaultstate="collapsed" desc="DocumentListener API">
   protected void updated() {

      // ---------- Display
      if (!ignoreDocumentUpdates) {
         // Every text change makes the first match, or null, the selection of both the model and
         // the combo box.
         Object match = getMatch();
         getAutoCompleteModel().setItem(match);
         getParentComboBox().setSelectedItem(match);
      }
   }

   /**
    * Gives notification that there was an update to this text field.
    *
    * @param e The document event
    */
   @Override
   public void insertUpdate(DocumentEvent e) {
      updated();
   }

   /**
    * Gives notification that there was a removal from this text field.
    *
    * @param e The document event
    */
   @Override
   public void removeUpdate(DocumentEvent e) {
      updated();
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      updated();
   }
   // end region DocumentListener API
   // </editor-fold>
   // -------------------------------------------------------------------------- //
}
