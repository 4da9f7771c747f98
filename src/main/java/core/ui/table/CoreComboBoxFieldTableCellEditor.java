/*
 * Uses a lazily created JComboBox as a table cell editor. Setting the model, the combo's own
 * editor and editability is passed straight to that combo, and the cell value is the selected
 * item. Key listeners go on the combo and on its text editor component, so typing in an editable
 * combo reaches the same shared listener as other keys.
 */
package core.ui.table;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class CoreComboBoxFieldTableCellEditor extends AbstractTableCellEditor<JComboBox>
{
    private JComboBox fld;

    public CoreComboBoxFieldTableCellEditor(JTable parent)
    {
        super(parent);
        
    }

    @Override
    protected JComboBox getEditor()
    {
        if (fld == null)
        {
            fld = new JComboBox();
            fld.setBorder(new EmptyBorder(1,1,1,1));
        }
        
        return fld;
    }
        
    public void setModel(ComboBoxModel model)
    {
        getEditor().setModel(model);
    }
    
    public void setEditor(ComboBoxEditor editor)
    {
        getEditor().setEditor(editor);
    }
    
    public void setEditable(boolean editable)
    {
        getEditor().setEditable(editable);
    }
    
    public boolean isEditable()
    {
        return getEditor().isEditable();
    }
    
    @Override
    public void selectAll()
    {
        // selectAll applies to the text of the combo's editor component, when one exists.
        if (getEditor().getEditor() != null)
            getEditor().getEditor().selectAll();
    }

    @Override
    protected void setEditorValue(Object value)
    {
        // Per JComboBox, a non-editable combo selects only items already in its model, while an
        // editable one accepts any value.
        getEditor().setSelectedItem(value);
    }

    @Override
    public Object getCellEditorValue()
    {
        return getEditor().getSelectedItem();
    }
    
    @Override
    protected void installKeyListeners(KeyListener listener)
    {
        getEditor().addKeyListener(listener);
        // Only the editor component present at this moment gets the listener. A component
        // installed later through setEditor does not.
        if (getEditor().getEditor() != null && getEditor().getEditor().getEditorComponent() != null)
            getEditor().getEditor().getEditorComponent().addKeyListener(listener);
    }
    
    @Override
    protected void installActionListeners(ActionListener listener)
    {
        getEditor().addActionListener(listener);
    }
    
    @Override
    protected void uninstallKeyListeners(KeyListener listener)
    {
        getEditor().removeKeyListener(listener);
        // Removal looks up the current editor component, so it matches installation only if
        // setEditor was not called in between.
        if (getEditor().getEditor() != null && getEditor().getEditor().getEditorComponent() != null)
            getEditor().getEditor().getEditorComponent().removeKeyListener(listener);
    }
    
    @Override
    protected void uninstallActionListeners(ActionListener listener)
    {
        getEditor().removeActionListener(listener);
    }

    /**
     * Grows the font by amount points from its current size. A 12 point font with amount 2 becomes
     * 14 point, and a negative amount shrinks it.
     */
    public void increaseFontSizeBy(int amount)
    {
        Font font = getEditor().getFont();
        font = font.deriveFont((float) amount + font.getSize());
        getEditor().setFont(font);
    }

}
