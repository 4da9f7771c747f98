/*
 * Edits table cells with a multi-line text area that grows past its cell as the text grows. The
 * ResizableTextArea watches its own document while it sits in a container. While the table is
 * editing, it resizes itself to the larger of the cell's size and its own preferred size, and its
 * setBounds takes effect only while it has no parent or UPDATE_BOUNDS is TRUE. Tab and Escape are
 * bound to this editor: Tab ends the edit and passes a Tab press on, and Escape cancels the edit.
 */
package core.ui.table;

import core.ui.CoreXTextArea;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CoreMultiLineTableCellEditor extends AbstractTableCellEditor<CoreXTextArea> implements ActionListener {

  /** Must use Boolean.TRUE or FALSE to re-size */
  public static final String UPDATE_BOUNDS = "UpdateBounds";

  /** The TextArea to edit with. */
  private ResizableTextArea textArea;

  /**
   * Off by default, so selectAll leaves the text unselected unless a caller turns this on.
   */
  private boolean shouldSelectAll;

  public CoreMultiLineTableCellEditor(JTable table, int rows, int columns) {
    super(table);

    CoreXTextArea field = getEditor();
    // Rows and columns set the area's preferred height and width in lines and characters. The
    // one-argument constructor uses 2 rows and 20 columns.
    field.setRows(rows);
    field.setColumns(columns);
    field.setBorder(BorderFactory.createLineBorder(Color.GRAY));

  }

  public void setShouldSelectAll(boolean shouldSelectAll) {
    this.shouldSelectAll = shouldSelectAll;
  }

  public boolean getShouldSelectAll() {
    return (shouldSelectAll);
  }

  public CoreMultiLineTableCellEditor(JTable table) {
    this(table, 2, 20);
  }

  protected void init() {
    super.init();

    // Runs after the inherited setup and takes Enter out of key navigation, so Enter stays inside
    // the text area.
    removeKeyNavigationAction(KeyEvent.VK_ENTER);
  }

  @Override
  public CoreXTextArea getEditor() {
    if (textArea == null) {
      textArea = new ResizableTextArea();
    }

    return (textArea);

  }

  public Object getCellEditorValue() {
    return (getEditor().getText());

  }

  @Override
  public void actionPerformed(ActionEvent ae) {

    String cmd = ae.getActionCommand();

    if (cmd != null) {

      System.out.println("Multiline table cell editor - " + cmd);

      if (cmd.equals("TAB")) {

        CoreXTextArea editor = getEditor();

        // The parent is read before the edit is stopped, because stopping may take the area out of
        // the table and leave it with no parent.
        Container parent = editor.getParent();
        stopCellEditing();

        // A synthetic Tab press is dispatched through the area with the former parent as its
        // source. This way the Tab that the binding consumed still goes on as a key event.
        editor.dispatchEvent(new KeyEvent(parent, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));

      } else if (cmd.equalsIgnoreCase("ESCAPE")) {

        cancelCellEditing();

      }
    }

  }

  public void selectAll() {
    if (getShouldSelectAll()) {
      getEditor().selectAll();
    }
  }

  protected void setEditorValue(Object value) {

    // A null value opens the area empty instead of showing the text null.
    String text = "";

    if (value != null) {
      text = value.toString();
    }

    getEditor().setText(text);

  }

  protected void installKeyListeners(KeyListener listener) {
    getEditor().addKeyListener(listener);
  }

  /**
   * Bound WHEN_FOCUSED, so Tab and Escape reach this editor's actionPerformed instead of the text
   * area's own key handling.
   */
  protected void installActionListeners(ActionListener listener) {

    // We overrride tab so its usable in the textarea
    getEditor().registerKeyboardAction(this, "TAB", KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), JComponent.WHEN_FOCUSED);

    // We also need to override Escape
    getEditor().registerKeyboardAction(this, "ESCAPE", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
  }

  @Override
  protected void uninstallKeyListeners(KeyListener listener) {
    getEditor().removeKeyListener(listener);
  }

  protected void uninstallActionListeners(ActionListener listener) {

    getEditor().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK));
    getEditor().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    getEditor().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

  }

  /**
   * The table places the area over its cell before adding it; once it is in the table, setBounds
   * calls outside updateBounds are ignored. This keeps the grown size.
   */
  protected class ResizableTextArea extends CoreXTextArea {

    public ResizableTextArea() {
      setIgnoreTabs(true);
    }

    @Override
    public void addNotify() {

      super.addNotify();

      // The listener is attached only while the area is in a container, so text set before the
      // table adds the area causes no resizing.
      getDocument().addDocumentListener(listener);

    }

    @Override
    public void removeNotify() {

      // The listener is detached before the inherited removal, so no resize is queued while the
      // area leaves its parent.
      getDocument().removeDocumentListener(listener);

      super.removeNotify();

    }

    DocumentListener listener = new DocumentListener() {

      // ***********************************************************
      // Implement DocumentListener

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateBounds();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateBounds();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateBounds();
      }

    };

    // Bounds are only applied without a parent or while the UPDATE_BOUNDS client property is TRUE
    @Override
    public void setBounds(int x, int y, int width, int height) {

      if (getParent() == null || Boolean.TRUE.equals(getClientProperty(UPDATE_BOUNDS))) {
        super.setBounds(x, y, width, height);
      }

    }

    protected void updateBounds() {

      // Resizing runs only while the area sits directly in a JTable that is editing. Document
      // changes at any other time are ignored.
      if (getParent() instanceof JTable) {

        JTable table = (JTable) getParent();
        if (table.isEditing()) {

          // Deferred so that the preferred size reflects the new text. The parent is read again
          // inside the task, because the edit may have ended before it runs.
          SwingUtilities.invokeLater(new Runnable() {

            public void run() {

              JTable table = (JTable) getParent();
              if (table == null) {
                return;
              }

              Rectangle cellRect = table.getCellRect(table.getEditingRow(), table.getEditingColumn(), false);

              Dimension prefSize = getPreferredSize();

              // TRUE only around this one call, so other setBounds calls in the table stay ignored.
              putClientProperty(UPDATE_BOUNDS, Boolean.TRUE);
              // Keeps the current location and takes the larger size in each dimension. For
              // example, a 100x16 cell with a 180x32 preferred size gives 180x32, and shrinking
              // text never takes the area below 100x16.
              setBounds(getX(), getY(), Math.max(cellRect.width, prefSize.width), Math.max(cellRect.height, prefSize.height));
              putClientProperty(UPDATE_BOUNDS, Boolean.FALSE);

              validate();
            }
          });
        }

      }
    }

  }

}
