package core.ui.table;

import core.ui.CoreXTextField;
import core.ui.MaximumLengthFilter;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

/**
 * Text cell editor backed by one CoreXTextField that is created on first use. Values are edited
 * and returned as strings.
 */
public class CoreFieldTableCellEditor extends AbstractTableCellEditor<CoreXTextField> {

  /**
   * The edit field.
   */
  private CoreXTextField fld;

  /**
   * Construct the editor.
   * 
   * @param parent The parent table
   */
  public CoreFieldTableCellEditor(JTable parent) {
    super(parent);
  }

  /**
   * Construct the editor.
   * 
   * @param parent The parent table
   * @param width The maximum length of the text field
   */
  public CoreFieldTableCellEditor(JTable parent, int width) {
    this(parent);
    // A width of zero or less leaves the field without a length limit.
    setMaxFieldLength(width);
  }

  public void setMaxFieldLength(int length) {

    // Zero or a negative length removes any filter, lifting the limit. The cast requires the
    // field's document to be an AbstractDocument.
    if (length > 0) {
      ((AbstractDocument) getEditor().getDocument()).setDocumentFilter(new MaximumLengthFilter(length));
    } else {
      ((AbstractDocument) getEditor().getDocument()).setDocumentFilter(null);
    }

  }

  @Override
  protected CoreXTextField getEditor() {

    if (fld == null) {
      fld = new CoreXTextField();
      fld.setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    return (fld);

  }

  /**
   * Called to seled all the text in the editor.
   */
  public void selectAll() {
    getEditor().selectAll();
  }

  /**
   * @inheritDoc
   */
  protected void setEditorValue(Object value) {
    // Null clears the field. Any other value is shown through its toString.
    getEditor().setText(value == null ? null : value.toString());
  }

  /**
   * Called to get the currently edited value.
   * 
   * @return The editors value
   */
  public Object getCellEditorValue() {
    // Always returns a String whatever type the cell held, and "" for an empty field.
    return (getEditor().getText());
  }

  /**
   * @inheritDoc
   */
  protected void installKeyListeners(KeyListener listener) {
    getEditor().addKeyListener(listener);
  }

  /**
   * @inheritDoc
   */
  protected void installActionListeners(ActionListener listener) {
    getEditor().addActionListener(listener);
  }

  /**
   * @inheritDoc
   */
  protected void uninstallKeyListeners(KeyListener listener) {
    getEditor().removeKeyListener(listener);
  }

  /**
   * @inheritDoc
   */
  protected void uninstallActionListeners(ActionListener listener) {
    getEditor().removeActionListener(listener);
  }

  public void increaseFontSizeBy(int amount) {

    Font font = getEditor().getFont();
    // Adds to the current point size, so 12pt with amount 2 gives 14pt.
    font = font.deriveFont(((float) amount) + font.getSize());
    getEditor().setFont(font);

  }

}
