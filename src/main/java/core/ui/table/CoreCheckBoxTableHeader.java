/*
 * Renders a column header as a check box that checks or clears a Boolean column. The first render,
 * or one for a table with a different header, attaches a mouse listener to that header and a model
 * listener to that table's model. Pressing on the check box writes the toggled state into every
 * row of the model column. Any model change recomputes the box, which is checked only when the
 * table has rows and none of them holds Boolean.FALSE. The column comes from the latest render
 * call, so the header must have been painted before presses or model events act on the intended
 * column.
 */
package core.ui.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CoreCheckBoxTableHeader extends AbstractCoreTableHeaderCellRenderer
{
    private JCheckBox cbCheckBox;
    /**
     * Holds the view column index passed by the last renderer call. It is compared with clicks, and
     * converted to the model's index it is the column read and written in the model.
     */
    protected int column;
    protected boolean mousePressed = false;
    /**
     * Header the listeners are currently attached to.
     */
    private JTableHeader parent;
    private MouseHandler hndMouse;
    private TableHandler hndTable;

    public CoreCheckBoxTableHeader()
    {
        super();
        
        setLayout(new BorderLayout());
        add(getCheckBox());
    }
    
    public JCheckBox getCheckBox()
    {
        if (cbCheckBox == null)
        {
            cbCheckBox = new JCheckBox();
            cbCheckBox.setOpaque(false);
        }
        return cbCheckBox;
    }
    
    protected JTableHeader getParentHeader()
    {
        return parent;
    }
    
    /* (non-Javadoc)
     * @see core.ui.table.AbstractCoreTableHeaderCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        //Try to get the parent header...
        if (table != null)
        {
            final JTableHeader header = table.getTableHeader();
            
            //Any changes to the parent...
            if (parent == null || !parent.equals(header))
            {
                //Uninstall...
                if (parent != null)
                {
                    parent.removeMouseListener(getMouseHandler());
                    parent.getTable().getModel().removeTableModelListener(getTableHandler());
                }
                
                //Apply new parent value
                parent = header;
                
                //Reinstall...
                if (parent != null)
                {
                    parent.addMouseListener(getMouseHandler());
                    parent.getTable().getModel().addTableModelListener(getTableHandler());
                }
            }
                                    
        }
        
        // Column is stored before the superclass renders, so later clicks and model events use
        // this call's view column.
        setColumn(column);        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        return this;
    }
    
    protected void setColumn(int column)
    {
        this.column = column;
    }
    
    public int getColumn()
    {
        return column;
    }
    
    /**
     * Writes the same Boolean into every row of the model column. If the model fires a change
     * event for each write, TableHandler recomputes the box after each one.
     */
    public void setSelected(boolean isSelected)
    {
        getCheckBox().setSelected(isSelected);
        
        //We need to update all the values in the table...
        final JTableHeader parent = getParentHeader();
        if (parent != null)
        {
            final JTable tableView = parent.getTable();
            final TableModel model = tableView.getModel();
            for (int index = 0; index < model.getRowCount(); index++)
            {
                // View index converted to the model index, so the right data column is written
                // even after columns are reordered in the view.
                model.setValueAt(Boolean.valueOf(isSelected), index, tableView.convertColumnIndexToModel(column));
            }
            
            parent.invalidate();
            parent.repaint();
        }        
    }
    
    protected MouseHandler getMouseHandler()
    {
        if (hndMouse == null)
            hndMouse = new MouseHandler();
        
        return hndMouse;
    }
    
    protected TableHandler getTableHandler()
    {
        if (hndTable == null)
            hndTable = new TableHandler();
        
        return hndTable;
    }
    
    /**
     * Only Boolean.FALSE unchecks the box; null and non-Boolean values are skipped. Rows TRUE,
     * null, TRUE give checked, and zero rows give unchecked.
     */
    protected void configureSelection()
    {
        final JTableHeader parent = getParentHeader();
        if (parent != null)
        {
            boolean allSelected = true;
            final JTable tableView = parent.getTable();
            final TableModel model = tableView.getModel();
            
            allSelected = model.getRowCount() > 0;
            
            for (int index = 0; index < model.getRowCount(); index++)
            {
                final Object value = model.getValueAt(index, tableView.convertColumnIndexToModel(getColumn()));
                if (value instanceof Boolean && !((Boolean)value).booleanValue())
                {
                    allSelected = false;
                    break;
                }
            }
            
            getCheckBox().setSelected(allSelected);
            
            parent.invalidate();
            parent.repaint();
            
        }
        
    }
    
    protected class TableHandler implements TableModelListener
    {

        /* (non-Javadoc)
         * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
         */
        public void tableChanged(TableModelEvent e)
        {
            // Every model change, including each write made by setSelected, brings the header box
            // back in line with the data.
            configureSelection();
        }
        
    }
    
    
    protected class MouseHandler extends MouseAdapter
    {

        /** Handle a click event
        * 
        * @param e
        */
        protected void handleClickEvent(MouseEvent e)
        {
            final JTableHeader header = (JTableHeader) e.getSource();
            final JTable tableView = header.getTable();
            final TableColumnModel columnModel = tableView.getColumnModel();
            // A press outside every column gives -1, which stays -1 after conversion and is
            // excluded below.
            final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            final int column = tableView.convertColumnIndexToModel(viewColumn);
    
            // Only a single click on this renderer's column toggles, and only when the check box
            // contains the point, moved into its coordinates: its header cell, then its place there.
            if (viewColumn == getColumn() && e.getClickCount() == 1 && column != -1)
            {
                // Cell bounds turn the header point into renderer coordinates. With the cell at
                // x=100, the check box at x=4 and a press at x=110, the test point x is 6. The
                // check box position comes from the renderer's last layout.
                final Rectangle cell = header.getHeaderRect(viewColumn);
                // Does the user want to change the selection?
                if (getCheckBox().contains(e.getX() - cell.x - getCheckBox().getX(), e.getY() - cell.y - getCheckBox().getY()))
                {
                    // Toggle the current selection
                    final boolean isSelected = getCheckBox().isSelected();      
                    // Click count 1 means only the first press of a double click toggles; the
                    // second press has count 2 and is ignored.
                    setSelected(!isSelected);
                }
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent e)
        {
            
           // Listens to presses, not releases or clicks, so the toggle happens on mouse down. The
           // header is repainted after every press, even one that changed nothing.
           handleClickEvent(e);
             
           //Structural update...invalidate and repaint again...
           ((JTableHeader)e.getSource()).invalidate();
           ((JTableHeader)e.getSource()).repaint();
        }

       
        
    }
    
}
