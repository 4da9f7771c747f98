/*
 * Edits cells holding any kind of object as a check box, mapping values through two lists. A cell
 * is shown checked only if its value equals an entry of the true-values list. On commit, the first
 * entry of the true or false list is written back, or the Strings "true" and "false" when that
 * list is empty. The constructor seeds each list with one value, so the mapping is usable right
 * away.
 */
package core.ui.table;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class CoreCheckBoxTableCellEditor extends AbstractTableCellEditor<JCheckBox>
{
    private JCheckBox editor;
    
    /**
     * Any entry here shows as checked. The first entry is also the value written back for a
     * checked box, so the order of entries matters.
     */
    private ArrayList lstTrueValues = new ArrayList(25);
    /**
     * Only the first entry is ever used, as the value written back for an unchecked box. It is
     * never consulted when loading a value.
     */
    private ArrayList lstFalseValues = new ArrayList(25);
    
    public CoreCheckBoxTableCellEditor(JTable table, Object trueValue, Object falseValue)
    {
        super(table);
        
        addTrueValue(trueValue);
        addFalseValue(falseValue);
    }
    
    /**
     * Duplicates are found with equals and skipped, so adding the same value twice has no effect.
     */
    public void addTrueValue(Object value)
    {
        if (!lstTrueValues.contains(value))
            lstTrueValues.add(value);
    }
    
    /**
     * Removing the first entry makes the next one the value written back for checked cells.
     */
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
    
    protected Object getTrueValue()
    {
        // Empty list falls back to the String "true", not Boolean.TRUE.
        return lstTrueValues.size() > 0 ? lstTrueValues.get(0) : "true";
    }
    
    protected Object getFalseValue()
    {
        return lstFalseValues.size() > 0 ? lstFalseValues.get(0) : "false";
    }
    
    /**
     * Null never counts as true, even if null was added to the list. For true values "Y" and "1",
     * "1" is checked while "N" and null are not.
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

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#installKeyListeners(java.awt.event.KeyListener)
     */
    @Override
    protected void installKeyListeners(KeyListener listener)
    {
        getEditor().addKeyListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#installActionListeners(java.awt.event.ActionListener)
     */
    @Override
    protected void installActionListeners(ActionListener listener)
    {
        getEditor().addActionListener(listener);        
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#uninstallKeyListeners(java.awt.event.KeyListener)
     */
    @Override
    protected void uninstallKeyListeners(KeyListener listener)
    {
        getEditor().removeKeyListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#uninstallActionListeners(java.awt.event.ActionListener)
     */
    @Override
    protected void uninstallActionListeners(ActionListener listener)
    {
        getEditor().removeActionListener(listener);
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#getEditor()
     */
    @Override
    protected JCheckBox getEditor()
    {
        if (editor == null)
        {
            editor = new JCheckBox();
            editor.setHorizontalAlignment(SwingConstants.CENTER);
            // Thin empty border keeps the check box inside the cell's bounds.
            editor.setBorder(new EmptyBorder(1,1,1,1));
        }
        
        return editor;
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#selectAll()
     */
    @Override
    public void selectAll()
    {
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#setEditorValue(java.lang.Object)
     */
    @Override
    protected void setEditorValue(Object value)
    {
        // Anything not in the true list shows unchecked, including values unknown to both lists.
        getEditor().setSelected(isTrueValue(value));
    }

    /* (non-Javadoc)
     * @see core.ui.table.AbstractTableCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        // The mapping is not symmetric. With true values "Y" and "1", a cell holding "1" that is
        // committed still checked is written back as "Y".
        final boolean isSelected = getEditor().isSelected();
        Object value = null;
        
        if (isSelected)
            value = getTrueValue();
        else
            value = getFalseValue();
            
        return value;
    }

}
