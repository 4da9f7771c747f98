package core.ui.table;

import core.ui.CoreScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import sun.swing.DefaultLookup;

public class TableUtilities
{

    public static void setInsertAction(JTable table, IInsertTableRowAction insertAction)
    {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the key work while focus is in the table or in a
        // child such as an active cell editor.
        InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = table.getActionMap();
        KeyStroke insertKey = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);

        im.put(insertKey, "Action.insert");
        am.put("Action.insert", insertAction);

    }

    public static void setAddAction(JTable table, IAddDataAction addAction)
    {
        InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = table.getActionMap();
        // The End key, not Insert, fires the add action.
        KeyStroke insertKey = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);

        im.put(insertKey, "Action.add");
        am.put("Action.add", addAction);
    }

    public static void setDeleteAction(JTable table, IDeleteRowAction deleteAction)
    {
        InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = table.getActionMap();
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

        im.put(deleteKey, "Action.delete");
        am.put("Action.delete", deleteAction);
    }

    public static void configureForContinuousEditing(JTable table)
    {
        configureForContinuousEditing(table, null);
    }

    /**
     * configures the table to be editable in a continuous manner such that a
     * user may press the enter or tab keys to continue to edit the next available
     * input field.
     * @param table
     */
    public static void configureForContinuousEditing(JTable table, IInsertTableRowAction insertAction)
    {
        InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = table.getActionMap();

        KeyStroke tabKey = KeyStroke.getKeyStroke("pressed TAB");
        KeyStroke enterKey = KeyStroke.getKeyStroke("pressed ENTER");
        KeyStroke escapeKey = KeyStroke.getKeyStroke("pressed ESCAPE");
        KeyStroke arrowDownKey = KeyStroke.getKeyStroke("pressed DOWN");
        KeyStroke arrowUpKey = KeyStroke.getKeyStroke("pressed UP");

        // Must run before Tab is rebound below. It captures the look-and-feel's own Tab action so
        // it can be handed to ContinousEditAction; read afterwards, it would return the new action
        // itself.
        Action moveNextCellAction = am.get(im.get(tabKey));
        ContinousEditAction continousEditAction = new ContinousEditAction(table, moveNextCellAction, insertAction);
        CancelEditAction cancelEditAction = new CancelEditAction(table);
        BasicNavigateDownAction navigateDownAction = new BasicNavigateDownAction(table, insertAction);
        BasicNavigateUpAction navigateUpAction = new BasicNavigateUpAction(table);

        im.put(tabKey, "Action.tab");
        im.put(enterKey, "Action.enter");
        im.put(escapeKey, "Action.escape");
        im.put(arrowDownKey, "Action.NavigateDown");
        im.put(arrowUpKey, "Action.NavigateUp");

        // Tab and Enter share one action instance, so both keys behave alike.
        am.put("Action.tab", continousEditAction);
        am.put("Action.enter", continousEditAction);
        am.put("Action.escape", cancelEditAction);
        am.put("Action.NavigateDown", navigateDownAction);
        am.put("Action.NavigateUp", navigateUpAction);

        // With a null insertAction, ActionMap.put removes the "Action.insert" entry. Insert then
        // stays in the input map but triggers nothing.
        setInsertAction(table, insertAction);
    }

    public static void configureForContinuousEditing(JTable table, IInsertTableRowAction insertAction, IAddDataAction addAction, IDeleteRowAction deleteAction)
    {
        // Installs the continuous-editing keys, then End for add and Delete for delete. A null
        // action leaves its key bound with nothing to run.
        configureForContinuousEditing(table, insertAction);
        setAddAction(table, addAction);
        setDeleteAction(table, deleteAction);
        setInsertAction(table, insertAction);
    }

    public static TableColumn getColumn(JTable table, int index)
    {
        TableColumnModel tcm = table.getColumnModel();
        return tcm.getColumn(index);
    }

    public static boolean hasColumn(JTable table, String name)
    {
        boolean hasColumn = false;
        try
        {
            TableColumnModel tcm = table.getColumnModel();
            // getColumnIndex matches column identifiers, not positions. It throws
            // IllegalArgumentException for an unknown or null name, which is read as false here.
            hasColumn = tcm.getColumnIndex(name) >= 0;
        }
        catch (Exception e)
        {
            // column lookup throws when the name is unknown
        }
        return hasColumn;
    }

    public static TableColumn getColumn(JTable table, String name)
    {
        TableColumnModel tcm = table.getColumnModel();
        // An unknown name throws IllegalArgumentException, and every name-based setter here passes
        // it on.
        return getColumn(table, tcm.getColumnIndex(name));
    }

    public static int getColumnIndex(JTable table, String name)
    {
        TableColumnModel tcm = table.getColumnModel();
        return tcm.getColumnIndex(name);
    }

    public static void setColumnPreferredWidth(JTable table, String name, int width)
    {
        getColumn(table, name).setPreferredWidth(width);
    }

    public static void setColumnWidth(JTable table, String name, int width)
    {
        getColumn(table, name).setWidth(width);
    }

    public static void setColumnMinWidth(JTable table, String name, int width)
    {
        getColumn(table, name).setMinWidth(width);
    }

    public static void setColumnMaxWidth(JTable table, String name, int width)
    {
        getColumn(table, name).setMaxWidth(width);
    }

    public static void setColumnEditor(JTable table, String name, TableCellEditor editor)
    {
        getColumn(table, name).setCellEditor(editor);
    }

    public static void setColumnRenderer(JTable table, String name, TableCellRenderer renderer)
    {
        getColumn(table, name).setCellRenderer(renderer);
    }

    public static void setColumnPreferredWidth(JTable table, int columnIndex, int width)
    {
        getColumn(table, columnIndex).setPreferredWidth(width);
    }

    public static void setColumnWidth(JTable table, int columnIndex, int width)
    {
        getColumn(table, columnIndex).setWidth(width);
    }

    public static void setColumnMinWidth(JTable table, int columnIndex, int width)
    {
        getColumn(table, columnIndex).setMinWidth(width);
    }

    public static void setColumnMaxWidth(JTable table, int columnIndex, int width)
    {
        getColumn(table, columnIndex).setMaxWidth(width);
    }

    public static void setColumnEditor(JTable table, int columnIndex, TableCellEditor editor)
    {
        getColumn(table, columnIndex).setCellEditor(editor);
    }

    public static void setColumnHeaderRenderer(JTable table, String name, TableCellRenderer renderer)
    {
        getColumn(table, name).setHeaderRenderer(renderer);
    }

    public static void setColumnHeaderRenderer(JTable table, int index, TableCellRenderer renderer)
    {
        getColumn(table, index).setHeaderRenderer(renderer);
    }

    public static void setColumnRenderer(JTable table, int index, TableCellRenderer renderer)
    {
        getColumn(table, index).setCellRenderer(renderer);
    }

    public static boolean stopCellEditing(JTable parent)
    {
        return stopCellEditing(parent, false);
    }

    public static boolean stopCellEditing(JTable parent, boolean force)
    {
        // Returns true when the table is not editing or has no editor.
        boolean result = true;
        if (parent.isEditing())
        {
            TableCellEditor editor = parent.getCellEditor();
            if (editor != null)
            {
                result = editor.stopCellEditing();
                // When the editor rejects its value and force is set, the edit is discarded. False
                // is still returned so the caller knows nothing was saved.
                if (!result && force)
                {
                    cancelCellEditing(parent);
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean cancelCellEditing(JTable parent)
    {
        // Returns false only when the table reports editing but has no editor to cancel.
        boolean result = true;

        if (parent.isEditing())
        {
            result = false;
            TableCellEditor editor = parent.getCellEditor();

            if (editor != null)
            {
                editor.cancelCellEditing();
                result = true;
            }
        }
        return result;
    }

    public static void editNextAvaliableCell(JTable parent)
    {
        int row = -1;
        int col = -1;

        if (parent.isEditing())
        {
            row = parent.getEditingRow();
            col = parent.getEditingColumn();
            // A forced stop cancels the edit if the editor rejects its value, so the move can go
            // on.
            stopCellEditing(parent, true);
        }
        else
        {
            row = parent.getSelectedRow(); // get
            col = parent.getSelectedColumn(); // selected
        }

        // Step one column past the current cell, wrapping to column 0 of the next row. Example:
        // with 3 columns, editing (2, 2) starts the search at (3, 0); with nothing selected, (-1,
        // -1) becomes (0, 0).
        if (col == -1)
        {
            col = 0;
        }
        else
        {
            col++; // move to next column
            if (col >= parent.getColumnCount())
            {
                col = 0; // move to first column
                row++; // on next row
            }
        }

        if (row == -1)
        {
            row = 0;
        }

        boolean editing = editNextAvaliableCell(parent, row, col);
        if (!editing)
        {
            col++; // try next col
            if (col > parent.getColumnCount())
            {
                col = 0;
                row++;
                if (row > parent.getRowCount())
                {
                    row = 0;
                }
            }
        }
    }

    public static boolean editNextAvaliableCell(JTable parent, int startRow, int startCell)
    {
        boolean editing = false;
        
        editing = editNextAvaliableCell(parent, startRow, parent.getRowCount(), startCell, parent.getColumnCount());

        // Nothing editable was found from the start cell to the end of the table. Move the
        // selection to the next row, wrapping to row 0, and search again.
        if (!editing)
        {
            int rowCount = parent.getRowCount();
            if (++startRow >= rowCount)
            {
                startRow = 0;
            }

            // On an empty table this throws IllegalArgumentException, because row 0 is out of
            // range.
            parent.setRowSelectionInterval(startRow, startRow);

            // Selecting a row can change the row count. If the count is unchanged, search from the
            // top back toward the start position. If it changed, restart from the new row, which
            // recurses until a cell is found or the count stops changing.
            if (parent.getRowCount() == rowCount)
            {
                // The wrap-around search runs only when neither start index is zero; otherwise the
                // method returns false.
                if (startRow != 0 && startCell != 0)
                {
                    editing = editNextAvaliableCell(parent, 0, startRow, 0, startCell);
                }
                else
                {
                    editing = false;
                }
            }
            else
            {
                editing = editNextAvaliableCell(parent, startRow, startCell);
            }
        }

        return editing;
    }

    public enum TableSummary
    {
        RowHeader,
        RowFooter,
        ColumnFooter
    }

    /**
     * sets the row footer for a given table.  The footer will be created and 
     * attached to the scroll pane completely surrounding the table.
     *
     * @param parent pane to attach the footer to
     * @param rowFooter footer to apend to the scrollpane
     */
    public static void configureTableRowFooter(JTable parent, ITableRowFooter rowFooter)
    {
        configureTableSummary(parent, rowFooter, TableSummary.RowFooter);
    } // configureRowFooter

    /**
     * sets the row header for a given table.  The header will be created and 
     * attached to the scroll pane completely surrounding the table.
     *
     * @param parent pane to attach the header to
     * @param rowHeader header to apend to the scrollpane
     */
    public static void configureTableRowHeader(JTable parent, ITableRowHeader rowHeader)
    {
        configureTableSummary(parent, rowHeader, TableSummary.RowHeader);
    } // configureRowHeader

    /**
     * sets the column footer for a given table.  The footer will be created and 
     * attached to the scroll pane completely surrounding the table.
     *
     * @param parent pane to attach the footer to
     * @param columnFooter footer to apend to the scrollpane
     */
    public static void configureTableColumnFooter(JTable parent, ITableColumnFooter columnFooter)
    {
        configureTableSummary(parent, columnFooter, TableSummary.ColumnFooter);
    } // configureColumnFooter

    /**
     * will configure a specific table summary to the ScrollPane that the table in
     * question lays parked within.  If there is no scroll pane to attach to then
     * no changes will be made.
     *
     * @param table table to append the summary to
     * @param summary summary to append
     * @param position position of the summary.
     */
    public static void configureTableSummary(JTable table, ITableSummary summary, TableSummary position)
    {
        if (table != null)
        {
            Container parent = table.getParent();
            // Acts only when the table is the view of a viewport inside a CoreScrollPane; anywhere
            // else the call changes nothing.
            if (parent != null && parent instanceof JViewport)
            {
                parent = parent.getParent();
                if (parent != null && parent instanceof CoreScrollPane)
                {
                    String headerPosition = null;
                    String footerPosition = null;
                    CoreScrollPane scrollPane = (CoreScrollPane) parent;

                    switch (position)
                    {
                        case RowFooter:
                            JViewport viewPort = scrollPane.getRowFooter();
                            Component view = viewPort == null ? null : viewPort.getView();
                            // A null summary puts the current view back in place, leaving it
                            // unchanged. A non-null summary's body component is fetched twice
                            // here, so it must be the same object each time.
                            scrollPane.setRowFooterView(summary == null ? view : summary.getBodyComponent());
                            // The column footer is recolored for every position, not only
                            // ColumnFooter. A null summary resets it to Panel.background.
                            scrollPane.getColumnFooter().setBackground(summary == null ? UIManager.getColor("Panel.background") : summary.getBodyComponent().getBackground());
                            headerPosition = ScrollPaneConstants.UPPER_RIGHT_CORNER;
                            footerPosition = ScrollPaneConstants.LOWER_RIGHT_CORNER;
                            break;
                        case RowHeader:
                            viewPort = scrollPane.getRowHeader();
                            view = viewPort == null ? null : viewPort.getView();
                            scrollPane.setRowHeaderView(summary == null ? view : summary.getBodyComponent());
                            scrollPane.getColumnFooter().setBackground(summary == null ? UIManager.getColor("Panel.background") : summary.getBodyComponent().getBackground());
                            headerPosition = ScrollPaneConstants.UPPER_LEFT_CORNER;
                            footerPosition = ScrollPaneConstants.LOWER_LEFT_CORNER;
                            break;
                        case ColumnFooter:
                            viewPort = scrollPane.getColumnFooter();
                            view = viewPort == null ? null : viewPort.getView();
                            scrollPane.setColumnFooterView(summary == null ? view : summary.getBodyComponent());
                            scrollPane.getColumnFooter().setBackground(summary == null ? UIManager.getColor("Panel.background") : summary.getBodyComponent().getBackground());
                            // A column footer runs along the bottom, so both of its corners are
                            // the lower ones.
                            headerPosition = ScrollPaneConstants.LOWER_LEFT_CORNER;
                            footerPosition = ScrollPaneConstants.LOWER_RIGHT_CORNER;
                            break;
                    } // switch

                    // With a null summary, neither corner is touched.
                    if (headerPosition != null)
                    {
                        if (summary != null && summary.useHeader())
                        {
                            scrollPane.setColumnHeadersHeightUnified(true);
                            scrollPane.setCorner(headerPosition, summary.getHeaderComponent());
                        } // else may potentially set things to null here but instead...
                        else if (summary != null)
                        {
                            // Cleared only when the corner still holds this summary's own header
                            // component (identity check), so a corner set by anything else is
                            // kept.
                            if (scrollPane.getCorner(headerPosition) == summary.getHeaderComponent())
                            {
                                scrollPane.setCorner(headerPosition, null);
                            } // if set to what ever the table had before
                        } // else if an action
                    } // if header position

                    if (footerPosition != null)
                    {
                        if (summary != null && summary.useFooter())
                        {
                            scrollPane.setColumnHeadersHeightUnified(true);
                            scrollPane.setCorner(footerPosition, summary.getFooterComponent());
                        } // else may potentially set things to null here but instead...
                        else if (summary != null)
                        {
                            // Same identity check as for the header corner.
                            if (scrollPane.getCorner(footerPosition) == summary.getFooterComponent())
                            {
                                scrollPane.setCorner(footerPosition, null);
                            } // if set to what ever the table had before
                        } // else if an action
                    } // if footer position
                } // if CoreScrollPane

            } // if JViewport
        } // if table
    } // configureFooter

    public static void setColumnPreferredWidth(JTable table, String name)
    {
        getColumn(table, name).setPreferredWidth(getColumnWidth(table, name));
    }

    public static void setColumnWidth(JTable table, String name)
    {
        getColumn(table, name).setWidth(getColumnWidth(table, name));
    }

    public static void setColumnMinWidth(JTable table, String name)
    {
        getColumn(table, name).setMinWidth(getColumnWidth(table, name));
    }

    public static void setColumnMaxWidth(JTable table, String name)
    {
        getColumn(table, name).setMaxWidth(getColumnWidth(table, name));
    }

    public static void setColumnPreferredWidth(JTable table, int columnIndex)
    {
        getColumn(table, columnIndex).setPreferredWidth(getColumnWidth(table, columnIndex));
    }

    public static void setColumnWidth(JTable table, int columnIndex)
    {
        getColumn(table, columnIndex).setWidth(getColumnWidth(table, columnIndex));
    }

    public static void setColumnMinWidth(JTable table, int columnIndex)
    {
        getColumn(table, columnIndex).setMinWidth(getColumnWidth(table, columnIndex));
    }

    public static void setColumnMaxWidth(JTable table, int columnIndex)
    {
        getColumn(table, columnIndex).setMaxWidth(getColumnWidth(table, columnIndex));
    }

    /**
     * get the table dependent width for a given column
     * @param table table of pending interest
     * @param columnName column name to check
     * @return the width of the column.
     */
    public static int getColumnWidth(JTable table, String columnName) {
            // JTable.getColumn throws IllegalArgumentException for an unknown identifier.
            return getColumnWidth(table, table.getColumn(columnName));
    }
    /**
     * get the table dependent width for a given column
     * @param table table of pending interest
     * @param columnIndex index of the column
     * @return the width of the column.
     */
    public static int getColumnWidth(JTable table, int columnIndex) {
            return getColumnWidth(table, table.getColumnModel().getColumn(columnIndex));
    }
    
    /**
     * get the table dependent width for a given column
     * @param table table of pending interest
     * @param column column to check
     * @return the width of the column.
     */
    public static int getColumnWidth(JTable table, TableColumn column) {
        //Get width of column header
        JTableHeader header = table.getTableHeader();
        // The table must have a header; after setTableHeader(null) this call would throw.
        TableCellRenderer defaultRenderer = header.getDefaultRenderer();
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        TableCellRenderer renderer = headerRenderer == null ? defaultRenderer : headerRenderer;
        // Measures the header alone, rendered as selected and focused at cell (0, 0); cell
        // contents never widen the result.
        Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), true, true, 0, 0);
        return comp.getPreferredSize().width;
    }

    /**
     * restricts the columns permitted sizes such that it is only that specific length
     * based on size of the header
     * @param table table of interest
     * @param columnIndex column of interest
     */
    public static void restrictColumnToWidth(JTable table, int columnIndex)
    {
        // All four sizes are set to the header width, which each call measures again. This pins
        // the column to that width.
        setColumnWidth(table, columnIndex);
        setColumnMaxWidth(table, columnIndex);
        setColumnMinWidth(table, columnIndex);
        setColumnPreferredWidth(table, columnIndex);


    } // restrictColumnToWidth

    /**
     * computes the minimum height a row needs to show all of its cells.
     * @param table table to measure
     * @param row row to measure
     * @return the largest preferred height of the row's cells
     */
    public static int getRowHeight(JTable table, int row)
    {
        // Stays Integer.MIN_VALUE when the table has no columns. Cells are measured as selected
        // and focused, so the focus border counts toward the height.
        int maxHeight = Integer.MIN_VALUE;

        for (int col = 0; col < table.getColumnCount(); col++)
        {
            TableCellRenderer renderer = table.getCellRenderer(row, col);
            Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), true, true, row, col);
            maxHeight = Math.max(comp.getPreferredSize().height, maxHeight);

        } // for all columns

        return maxHeight;
    }

    public static int[] getRowHeights(JTable table)
    {
        int[] rowHeights = new int[table.getRowCount()];

        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Same measuring rule as getRowHeight, applied to every row.
            int maxHeight = Integer.MIN_VALUE;

            for (int col = 0; col < table.getColumnCount(); col++)
            {
                TableCellRenderer renderer = table.getCellRenderer(row, col);
                Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), true, true, row, col);
                maxHeight = Math.max(comp.getPreferredSize().height, maxHeight);

            } // for all columns

            rowHeights[row] = maxHeight;
        }

        return rowHeights;

    }



    /**
     * does the glory work of setting up the rows to the minimum size they need to be.
     * XXX I think this should become part of the model.  What ever creates a row should also set the row size.  but for now...
     * @param table table to tweak
     */
    public static void applyRowHeights(JTable table)
    {
        int[] rowHeights = getRowHeights(table);

        for (int row = 0; row < table.getRowCount(); row++)
        {
            // JTable.setRowHeight rejects heights below 1. A table with rows but no columns
            // therefore throws here, because of the Integer.MIN_VALUE placeholder.
            table.setRowHeight(row, rowHeights[row]);
        }
    }

    public static boolean editNextAvaliableCell(JTable parent, int startRow, int endRow, int startCell, int endCell)
    {
        // Returns true at once, without moving, when the table is already editing.
        boolean editing = parent.isEditing();

        if (!editing)
        {
            int col = startCell;
            // The first row is scanned from startCell and every later row from column 0 (col is
            // reset below). The scan stops at the first editable cell.
            for (int row = startRow; !editing && row < endRow; row++)
            {
                while ( !editing && (col < parent.getColumnCount() || row == endRow-1 && col < endCell - 1))
                {
                    // Negative start columns fail the col > -1 test and are advanced one at a
                    // time.
                    if (col > -1 && parent.isCellEditable(row, col))
                    {
                        parent.setRowSelectionInterval(row, row);
                        parent.setColumnSelectionInterval(col, col);
                        int selectedRow = parent.getSelectedRow();
                        int selectedCol = parent.getSelectedColumn();
                        // The selection is read back and re-applied after requestFocus. Editing
                        // starts only if focus handling has not already begun it.
                        if (!parent.isEditing())
                        {
                            parent.requestFocus();
                            if (parent.getRowCount() > 0 && selectedRow > 0 && selectedRow < parent.getRowCount())
                            {
                                parent.setRowSelectionInterval(selectedRow, selectedRow);
                            }

                            if (parent.getColumnCount() > 0 && selectedCol > 0 && selectedCol < parent.getColumnCount())
                            {
                                parent.setColumnSelectionInterval(selectedCol, selectedCol);
                            }

                            if (!parent.isEditing())
                            {
                                parent.editCellAt(selectedRow, selectedCol);
                            } // if still not editting
                        } // if not editing
                        // Reports true once an editable cell is selected, even if editCellAt
                        // declined to start the editor.
                        editing = true;
                    } // if editable cell
                    else
                    { // next col
                        col++;
                    }// else no edit next col


                }
                col = 0;
            }
        }
        return editing;
    }

    public static final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    public static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    /**
     * Public and mutable; used only when the look and feel defines no Table.cellNoFocusBorder.
     */
    public static Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;

    protected static Border getNoFocusBorder(JComponent renderer) {
        // When the look and feel defines a no-focus border, the fixed 1-pixel SAFE_NO_FOCUS_BORDER
        // is used in its place. Only when none is defined does the replaceable noFocusBorder
        // apply.
        Border border = UIManager.getBorder("Table.cellNoFocusBorder");
        if (border == null) {
            border = noFocusBorder;
        } else {
            border = SAFE_NO_FOCUS_BORDER;
        }
        return border;
    }

    public static void applyDefaultCellRendererings(JComponent renderer,
                                    JTable table, boolean isSelected, boolean hasFocus,
                                    int row, int column) {
            Color fg = null;
            Color bg = null;

            JTable.DropLocation dropLocation = table.getDropLocation();
            // A drop onto this exact cell, not between rows or columns, paints it as selected.
            // Drop colors are used when the look and feel has them, selection colors otherwise.
            if (dropLocation != null
                    && !dropLocation.isInsertRow()
                    && !dropLocation.isInsertColumn()
                    && dropLocation.getRow() == row
                    && dropLocation.getColumn() == column) {

                fg = UIManager.getColor("Table.dropCellForeground");
                bg = UIManager.getColor("Table.dropCellBackground");

                isSelected = true;
            }

            if (isSelected) {
                renderer.setForeground(fg == null ? table.getSelectionForeground()
                                                : fg);
                renderer.setBackground(bg == null ? table.getSelectionBackground()
                                                : bg);
                // Opaque only when selected. Unselected cells paint no background of their own, so
                // the table shows through.
                renderer.setOpaque(true);

            } else {
                renderer.setForeground(table.getForeground());
                renderer.setBackground(table.getBackground());
                renderer.setOpaque(false);
            }

            renderer.setFont(table.getFont());

            if (hasFocus)
            {
                Border border = null;

                if (isSelected)
                {
                    border = DefaultLookup.getBorder(table, table.getUI(), "Table.focusSelectedCellHighlightBorder");
                }

                // Falls back to the plain focus border when the cell isn't selected or the
                // selected-cell variant is missing.
                if (border == null) {
                    border = DefaultLookup.getBorder(table, table.getUI(), "Table.focusCellHighlightBorder");
                }

                renderer.setBorder(border);

                // Focus colors apply only to unselected editable cells, and only where the look
                // and feel defines them.
                if (!isSelected && table.isCellEditable(row, column)) {
                    Color col = UIManager.getColor("Table.focusCellForeground");
                    if (col != null) {
                        renderer.setForeground(col);
                    }
                    col = UIManager.getColor("Table.focusCellBackground");
                    if (col != null) {
                        renderer.setBackground(col);
                    }
                }
            } else {
                renderer.setBorder(getNoFocusBorder(renderer));
            }
        }
    
}
