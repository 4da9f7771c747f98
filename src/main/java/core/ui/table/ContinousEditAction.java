/*
 * Moves table editing forward one editable cell at a time. While a cell is being edited, it
 * commits the cell and scans right, wrapping to the start of the next row and skipping cells that
 * cannot be edited. It then starts editing the cell it lands on. When the scan runs past the last
 * row, the optional insert action gets the event so a new row can be added. When nothing is being
 * edited, editing starts at the selected cell, or at row 0 and column 0 if nothing is selected.
 */
package core.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTable;

public class ContinousEditAction extends AbstractMutableTableAction
{
    /**
     * Run once for each step of the scan, so the table's own navigation moves along with the local
     * row and column counters.
     */
    private Action moveNextCellAction;
    /**
     * Stays null when built with the two-argument constructor; in that case reaching the end of
     * the table just stops.
     */
    private Action insertAction;

    public ContinousEditAction(JTable parent, Action moveNextCellAction)
    {
        super(parent);
        this.moveNextCellAction = moveNextCellAction;
    }
    
    public ContinousEditAction(JTable parent, Action moveNextCellAction, IInsertTableRowAction insertAction)
    {
        this(parent, moveNextCellAction);
        this.insertAction = insertAction;
    }
    
    public Action getMoveNextCellAction()
    {
        return moveNextCellAction;
    }
    
    public Action getInsertAction()
    {
        return insertAction;
    }
    
    /**
     * If stopCellEditing() rejects the value, the table is still editing, so neither branch acts
     * and the cell stays in its editor. Example with 3 columns and 2 rows while editing (1,2): the
     * column wraps to 0, the row becomes 2, 2 >= 2 sets row to -1, and the insert path runs.
     */
    protected void doContinousEdit(ActionEvent e, JTable parent)
    {
        int row = parent.getSelectedRow();
        int column = parent.getSelectedColumn();
        int oldrow = row;
        
        //Stop the editing and move to the next cell...
        if (parent.isEditing() && stopCellEditing())
        {
            //Next column, need to move so long as the current cell is not editable...
            do
            {
                // Column wraps to 0 and the row goes up by one after the last column, so the scan
                // reads left to right, then top to bottom.
                if (column < parent.getColumnCount() - 1)
                    column++;
                else
                {
                    column = 0;
                    row++;
                }
                
                // -1 marks "past the end". The row only grows inside the loop, so the row < oldrow
                // test below is true only for this marker.
                if (row >= parent.getRowCount())
                {
                    row = -1;
                    break;
                }
                
                //Move to the next cell
                getMoveNextCellAction().actionPerformed(e);
                
            } while (row >=0 && column >= 0 && !getParent().isCellEditable(row, column));
            
            if (row < oldrow)
            {
                //We may need to add a new row...
                if (getInsertAction()!= null)
                {
                    // Gets the same event. If the insert action starts an edit itself, nothing
                    // more is done here.
                    getInsertAction().actionPerformed(e);
                    
                    //Just in case no rows were added...
                    if (!parent.isEditing())
                    {
                        // Column is still 0 here, because it was wrapped just before the break, so
                        // editing is tried in the first column of whatever row is now selected.
                        row = parent.getSelectedRow();
                        parent.setColumnSelectionInterval(0,0);
                        parent.editCellAt(row, column);
                    }
                }
                
            }
            else
            {
                //Select the next cell...
                parent.setRowSelectionInterval(row, row);
                parent.setColumnSelectionInterval(column, column);
                
                //Start edit... row and column are already view indices, on the last row too.
                parent.editCellAt(row, column);
            }
            // Returns focus to the table so later keystrokes keep reaching it once the editor
            // component is gone.
            parent.requestFocusInWindow();
            return;
        }
        else
        {
            // With no edit in progress, a missing selection (-1) defaults to row 0 and column 0,
            // but only if the table has rows and columns.
            if (!parent.isEditing())
            {
                if (parent.getRowCount() > 0)
                {
                    
                    if (row == -1)
                        row = 0;
                    
                    parent.setRowSelectionInterval(row, row);
                    if (parent.getColumnCount() > 0)
                    {
                        if (column == -1)
                            column = 0;
                        parent.setColumnSelectionInterval(column,column);
                        parent.editCellAt(row, column);
                    }
                }
            }
        }
    }

    /**
     * Events from any source other than a JTable are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof JTable)
            doContinousEdit(e, (JTable)e.getSource());
    }
}
