package core.ui.table;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Plain text cell editor. Values are edited and returned as strings.
 */
public class CoreTextFieldTableCellEditor extends AbstractTableCellEditor<JTextField> {

  /**
   * The edit field.
   */
  private JTextField fld;

  /**
   * Construct the editor.
   * 
   * @param parent The parent table
   */
  public CoreTextFieldTableCellEditor(JTable parent) {
    super(parent);
  }

  /**
   * @inheritDoc
   */
  protected JTextField getEditor() {

    if (fld == null) {
      fld = new JTextField("");
      fld.setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    return (fld);

  }

  /**
   * Called to seled all the text in the editor.
   */
  public void selectAll() {
    // Selects immediately rather than deferring to a later event.
    getEditor().selectAll();
  }

  /**
   * @inheritDoc
   */
  protected void setEditorValue(Object value) {
    // Null clears the field.
    getEditor().setText(value == null ? null : value.toString());
  }

  /**
   * Called to get the currently edited value.
   * 
   * @return The editors value
   */
  public Object getCellEditorValue() {
    // Always returns a String, and "" for an empty field.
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
