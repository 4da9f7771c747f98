/*
 * Edits money values in a right-aligned formatted text field. Its number format is a currency
 * sign, grouped thousands and two decimals. Incoming Strings are parsed to Double (0 if they
 * fail), and other values go straight to the field. Before each parse of the text, a leading "$"
 * is added when missing. The value handed back is the field's last committed value.
 */
package core.ui.table;

import core.ui.AutoSelectOnFocusListener;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class CoreCurrencyTableCellEditor extends AbstractTableCellEditor<CoreCurrencyTableCellEditor.CurrencyField>
{
    private CurrencyField editor;

    public CoreCurrencyTableCellEditor(JTable table)
    {
        super(table);
    }
    
    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#installKeyListeners(java.awt.event.KeyListener)
     */
    protected void installKeyListeners(KeyListener listener)
    {
        getEditor().addKeyListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#installActionListeners(java.awt.event.ActionListener)
     */
    protected void installActionListeners(ActionListener listener)
    {
        getEditor().addActionListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#uninstallKeyListeners(java.awt.event.KeyListener)
     */
    protected void uninstallKeyListeners(KeyListener listener)
    {
        getEditor().removeKeyListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#uninstallActionListeners(java.awt.event.ActionListener)
     */
    protected void uninstallActionListeners(ActionListener listener)
    {
        getEditor().removeActionListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#getEditor()
     */
    protected CurrencyField getEditor()
    {
        if (editor == null)
            editor = new CurrencyField();
        
        return editor;
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#selectAll()
     */
    public void selectAll()
    {
        getEditor().selectAll();
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#setEditorValue(java.lang.Object)
     */
    protected void setEditorValue(Object value)
    {
        if (value instanceof String)
        {
            // Unparseable text falls back to zero, so "abc" loads as 0.0 and "12.5" as 12.5.
            Double dVal = new Double(0);
            try
            {
                dVal = Double.parseDouble(value.toString());
            } catch (Exception e)
            {
                //Ignore
            }
            getEditor().setValue(dVal);
        }
        else
            getEditor().setValue(value);
        
        // Commits right away so the text and the value agree. A ParseException leaves the field's
        // text as it is.
        try
        {
            getEditor().commitEdit();
        } catch (ParseException ex)
        {
        }        
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // If the commit fails, getValue still returns the last successfully committed value, so an
        // unparseable edit yields the previous number.
        try
        {
            String text = getEditor().getText();
            if (!text.startsWith("$"))
            {
                text = "$" + text;
                getEditor().setText(text);
            }
            getEditor().commitEdit();
        } catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        
        return getEditor().getValue();
    }
    
    protected class CurrencyField extends JFormattedTextField
    {

        public CurrencyField()
        {
            super();
            
            // Pattern means currency sign, grouping separators and exactly two decimals.
            // DecimalFormat replaces the sign with the default locale's currency symbol, so 1234.5
            // shows as "$1,234.50" under a US locale.
            setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("\u00A4#,##0.00"))));
            setHorizontalAlignment(JTextField.RIGHT);
            setBorder(new EmptyBorder(1,1,1,1));
        }

        /* (non-Javadoc)
         * @see javax.swing.JTextField#addNotify()
         */
        public void addNotify()
        {
            // Focus handling is installed once the field is in a component hierarchy.
            super.addNotify();
            AutoSelectOnFocusListener.install(this);
        }

        /* (non-Javadoc)
         * @see javax.swing.JTextField#removeNotify()
         */
        public void removeNotify()
        {
            super.removeNotify();
            AutoSelectOnFocusListener.install(this);
        }

        /* (non-Javadoc)
         * @see javax.swing.JFormattedTextField#commitEdit()
         */
        public void commitEdit() throws ParseException
        {
            // Adds "$" before parsing, so text typed without it, such as "12.50", is parsed as
            // "$12.50".
            String text = getText();
            if (!text.startsWith("$"))
            {
                text = "$" + text;
                setText(text);
            }
            super.commitEdit();
        }
        
        
        
    }
    
}
