/*
 * Edits table cells that hold dates, using one JXDatePicker that is built on first use and then
 * reused. A cell's value is loaded into the picker, which shows today's date when the value is not
 * a Date, and the date is read back after any typed text is committed. Enter is taken out of the
 * inherited key navigation. Instead, each picker action goes to one shared NextCellAction, which
 * runs a MoveToNextCellAction on the table.
 */
package core.ui.table;

import core.util.LoggerUtilities;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXDatePicker;

public class CoreDateCellEditor extends AbstractTableCellEditor<JXDatePicker> {

  private JXDatePicker dateField;

  public CoreDateCellEditor(JTable table) {
    super(table);
    
    removeKeyNavigationAction(KeyEvent.VK_ENTER);
  }

  protected JXDatePicker getEditor() {

    // The picker is created once and reused for every cell this editor opens, so fonts and
    // listeners set on it carry over from one edit to the next.
    if (dateField == null) {
      dateField = new JXDatePicker();
      dateField.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    return dateField;
  }

  public Object getCellEditorValue() {

    try {
      // Pushes any typed text into the picker before reading it, through the picker's text field,
      // whose commit fires no picker action (that action stops editing, which reads this value
      // again). If parsing fails, the warning is logged and the last committed date is returned.
      getEditor().getEditor().commitEdit();
    } catch (ParseException ex) {
      LoggerUtilities.LOGGER.warn("Failed to commit date value??");
    }

    return getEditor().getDate();
  }

  public void selectAll() {

    // Deferred to a later event dispatch, so the picker's inner text field is selected after the
    // current event has finished.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getEditor().getEditor().selectAll();
      }
    });

  }

  protected void setEditorValue(Object value) {

    Date date = null;

    // Any value that is not a Date, including null, opens the picker on the current date and time.
    // For example, a String cell starts at now.
    if (value instanceof Date) {
      date = (Date) value;
    } else {
      date = new Date();
    }

    getEditor().setDate(date);

  }

  protected void installKeyListeners(KeyListener listener) {
    getEditor().addKeyListener(listener);
  }

  protected void installActionListeners(ActionListener listener) {
    // The listener passed in is not added. The shared NextCellAction is added instead, so a picker
    // action moves editing on.
    getEditor().addActionListener(getNextCellAction());
  }

  protected void uninstallKeyListeners(KeyListener listener) {
    getEditor().removeKeyListener(listener);
  }

  protected void uninstallActionListeners(ActionListener listener) {
    getEditor().removeActionListener(getNextCellAction());
  }

  public void increaseFontSizeBy(int amount) {

    Font font = getEditor().getFont();
    // Adds the amount to the current point size, so 12 with an amount of 2 gives 14, and a
    // negative amount shrinks the font.
    font = font.deriveFont(((float) amount) + font.getSize());
    getEditor().setFont(font);

  }

  private NextCellAction nextCellAction;
  
  protected NextCellAction getNextCellAction() {
    
    // Created once and kept, so uninstallActionListeners removes the same instance that
    // installActionListeners added.
    if(nextCellAction == null) {
      nextCellAction = new NextCellAction();
    }
    
    return(nextCellAction);
  
  }
      
  
  protected class NextCellAction implements ActionListener {
    
    private MoveToNextCellAction moveToNextCellAction;
    
    public NextCellAction() {
      
      moveToNextCellAction = new MoveToNextCellAction();
    
    }

    public void actionPerformed(ActionEvent e) {
    
      moveToNextCellAction.performAction(getTable(), null);
    
    }
    
  }

  
}
