/*
 * Edits percentages in a right-aligned formatted text field that uses the pattern #0.00%, so a
 * stored 0.125 shows as 12.50%. The cell value goes in as the field's value. It comes back as the
 * field's committed value after the text has been parsed.
 */
package core.ui.table;

import core.ui.SwingSafeMethodInvoker;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class CorePercentageTableCellEditor extends AbstractTableCellEditor<JFormattedTextField> {

  private JFormattedTextField editor;

  public CorePercentageTableCellEditor(JTable table) {

    super(table);

  }

  protected void installKeyListeners(KeyListener listener) {
    getEditor().addKeyListener(listener);
  }

  protected void installActionListeners(ActionListener listener) {
    getEditor().addActionListener(listener);
  }

  protected void uninstallKeyListeners(KeyListener listener) {
    getEditor().removeKeyListener(listener);
  }

  protected void uninstallActionListeners(ActionListener listener) {
    getEditor().removeActionListener(listener);
  }

  @Override
  protected JFormattedTextField getEditor() {

    if (editor == null) {
      editor = new JFormattedTextField();
      editor.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00%"))));
      editor.setHorizontalAlignment(SwingConstants.RIGHT);
      editor.setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    return (editor);

  }

  public void selectAll() {

    // Select the text later on the event dispatch thread
    SwingSafeMethodInvoker.invokeLater(getEditor(), "selectAll").execute();

  }

  protected void setEditorValue(Object value) {
    getEditor().setValue(value);
  }

  public Object getCellEditorValue() {

    try {

      String text = getEditor().getText();
      // Text typed without a percent sign gets one, so 12.5 becomes 12.5%, which the percent
      // pattern parses back to 0.125. The changed text stays in the field.
      if (!text.endsWith("%")) {
        text = text + "%";
        getEditor().setText(text);
      }

      getEditor().commitEdit();

    } catch (ParseException ex) {
      ex.printStackTrace();
    }

    // If parsing failed, this is the last value the field committed, not the text that was typed.
    return (getEditor().getValue());

  }

}
