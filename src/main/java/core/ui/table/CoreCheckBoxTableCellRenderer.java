/*
 * Renders a cell as a check box centred in a panel. Boolean values set the box directly; any other
 * value is checked only when it equals an entry of the true-values list. The panel is opaque only
 * for selected rows, so unselected cells show what lies behind them. The false-values list can be
 * edited but is never read when rendering.
 */
package core.ui.table;

import core.ui.CoreXPane;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CoreCheckBoxTableCellRenderer extends CoreXPane implements TableCellRenderer
{
    private ArrayList lstTrueValues;
    private ArrayList lstFalseValues;
    private JCheckBox cbEditor;

    public CoreCheckBoxTableCellRenderer()
    {
        super();
        
        getEditor().setHorizontalAlignment(SwingConstants.CENTER);
        
        // GridBagLayout with one default-constrained child keeps the check box centred in the
        // cell.
        setLayout(new GridBagLayout());
        add(getEditor());
        
        lstTrueValues = new ArrayList(25);
        lstFalseValues = new ArrayList(25);
    }
    
    public CoreCheckBoxTableCellRenderer(Object trueValue, Object falseValue)
    {
        this();
        
        addTrueValue(trueValue);
        addFalseValue(falseValue);
    }
    
    public JCheckBox getEditor()
    {
        if (cbEditor == null)
        {
            cbEditor = new JCheckBox();        
            // Check box is transparent so the panel's background shows through it.
            cbEditor.setOpaque(false);
        }
        
        return cbEditor;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value,
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row,
                                                   int column)
    {
        // Shared cell settings are applied first; setOpaque below runs after them and so decides
        // the final opacity.
        TableUtilities.applyDefaultCellRendererings(this, table, isSelected, hasFocus, row, column);
        
        // Boolean.FALSE is unchecked even if it was added as a true value, because Booleans skip
        // the list.
        if (value instanceof Boolean)
            getEditor().setSelected(((Boolean)value).booleanValue());
        else
            getEditor().setSelected(isTrueValue(value));
            
        setOpaque(isSelected);
        
        // Same component is returned for every cell, so each call must reset the check state and
        // opacity.
        return this;
    }

    
    public void addTrueValue(Object value)
    {
        if (!lstTrueValues.contains(value))
            lstTrueValues.add(value);
    }
    
    public void removeTrueValue(Object value)
    {
        lstTrueValues.remove(value);
    }
    
    public void addFalseValue(Object value)
    {
        if (!lstFalseValues.contains(value))
            lstFalseValues.add(value);
    }
    
    public void removeFalseValue(Object value)
    {
        lstFalseValues.remove(value);
    }
    
    /**
     * Null never matches. Otherwise any entry equal to the value makes it true; the whole list is
     * scanned.
     */
    protected boolean isTrueValue(Object value)
    {
        boolean isTrue = false;
        
        if (value != null)
        {
            Iterator it = lstTrueValues.iterator();
            
            while (it.hasNext())
            {
                final Object trueValue = it.next();
                
                if (value.equals(trueValue))
                    isTrue = true;
            }
        }
        
        return isTrue;
    }

}
