package core.ui.table;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text cell editor that accepts only digits and returns them as a value of the edited column's
 * class.
 */
public class CoreNumericFieldTableCellEditor extends AbstractTableCellEditor<JTextField> {


    /** The edit field. */
    private JTextField fld;

    /**
     * Construct the editor.
     * 
     * @param parent The parent table
     */
    public CoreNumericFieldTableCellEditor(JTable parent) {
      // Numbers are right-aligned unless another alignment is given.
      this(parent, SwingConstants.RIGHT);
    }
    
    /**
     * Construct the editor.
     * 
     * @param parent The parent table
     */
    public CoreNumericFieldTableCellEditor(JTable parent, int horizontalAlignment) {
        super(parent);
        setHorizontalAlignment(horizontalAlignment);
    }

    public void setHorizontalAlignment(int alignment) {
      getEditor().setHorizontalAlignment(alignment);
    }

    public int getHorizontalAlignment() {
      return(getEditor().getHorizontalAlignment());
    }

    /**
     * @inheritDoc
     */
    protected JTextField getEditor() {
        // The digit filter is installed once, together with the field.
        if (fld == null) {
            fld = new JTextField();
            fld.setBorder(new EmptyBorder(1, 1, 1, 1));
            ((AbstractDocument)fld.getDocument()).setDocumentFilter(new NumericFilter());
        }

        return (fld);
    }

    /**
     * Called to seled all the text in the editor. 
     * 
     */
    public void selectAll() {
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
     * @return  The editors value   
     */
    public Object getCellEditorValue() {
        // The digits go through the column class's String constructor, as JTable's own number
        // editor does, so an Integer column gets an Integer. An empty field gives null; a class
        // without that constructor, or digits it cannot hold, leave the text as it is.
        String text = getEditor().getText();
        if (text.isEmpty()) {
            return null;
        }
        try {
            Class<?> type = getTable().getColumnClass(getTable().getEditingColumn());
            return type.getConstructor(String.class).newInstance(text);
        } catch (ReflectiveOperationException exp) {
            return text;
        }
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
        font = font.deriveFont(((float)amount) + font.getSize());
        getEditor().setFont(font);
    }
    
    /**
     * Drops every non-digit from typed or pasted text. A minus sign or decimal point never gets
     * in.
     */
    protected class NumericFilter extends DocumentFilter {

      public NumericFilter() {
      }

      /**
       * Sends inserts through replace with a length of 0, so both paths share the same filtering.
       */
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {

        // Only allow numbers
        replace(fb, offset, 0, text, attr);

      }

      @Override
      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {

        // Null is treated as empty text, so replacing with null still deletes the selected range.
        if (text == null) {
          text = "";
        }

        StringBuilder sb = new StringBuilder(text.length());
        // Pasting "1,234.5" inserts "12345".
        for (byte bValue : text.getBytes()) {
          char cValue = ((char) bValue);
          if (Character.isDigit(cValue)) {
            sb.append(cValue);
          }
        }

        // Applied even when nothing survives the filter, so the selected range is still removed.
        fb.replace(offset, length, sb.toString(), attrs);

      }
    }
}
