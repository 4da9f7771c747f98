package core.ui.table.summary;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * <p>Base class for all value factory implementations that operates 
 * using a main table. Any value factory requiring a main table
 * should inherit directly or indirectly from this class</p>
 *
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractTableValueFactory<V>
        extends AbstractValueFactory<V>
        implements ITableValueFactory<V>{
    
    /**
     * Main table for this factory
     */
    private JTable table;
    
    /**
     * Default cell renderer if specific column/row base renderer
     * is not provided
     */
    private TableCellRenderer defaultRenderer;
    
    /**
     * Storage for all the available renderers by row/column index
     */
    private HashMap<Integer,TableCellRenderer> renderers;
    
    /**
     * Helper utility to manage the change in the source table property.
     */
    private PropertyChangeHandler propertyChangeHandler;

    /**
     * Constructs this value factory with the specified table.
     *
     * @param table source table for this value factory.
     */
    public AbstractTableValueFactory(JTable table) {
        // renderers is still null while setTable runs here, so nothing reached from setTable may
        // use the renderer map. The property handler is created lazily, so it is available.
        setTable(table);
        renderers = new HashMap<Integer,TableCellRenderer>(5);
    }

    /**
     * Returns the source table for this value factory.
     * 
     * @return The source table for this value factory
     */
    @Override
    public JTable getTable() {
        return table;
    }

    /**
     * Sets the default table cell renderer to be returned for
     * each row/columns for which a specific renderer is not
     * specified.
     * @param renderer Default cell renderer
     */
    public void setDefaultTableCellRenderer(TableCellRenderer renderer){
        this.defaultRenderer = renderer;
    }
    
    /**
     * A default table cell renderer for this table value 
     * factory just to show its data.
     * @return The default cell renderer for this factory.
     */
    public TableCellRenderer getDefaultTableCellRenderer(){
        return defaultRenderer;
    }
    
    /**
     * Specifies a new cell renderer for the selected row/column.
     * @param index index of the row/column to replace the renderer of
     * @param renderer New cell renderer for the selected row/column.
     */
    public void setTableCellRenderer(int index, TableCellRenderer renderer){
        // One map serves rows or columns, depending on the subclass. Putting null for an index
        // makes that index fall back to the default renderer.
        renderers.put(index, renderer);
    }
    
    /**
     * Returns the specified cell renderer for the given row/column.
     * If any custom renderer is available for that row/column, 
     * then specific row/column renderer will be returned. 
     * 
     * @param index index of the row/column for which a renderer is required.
     * @return Cell renderer for the given row/column. 
     */
    @Override
    public TableCellRenderer getTableCellRenderer(int index){
        // An index with no entry, or with a null entry, gets the default renderer. That default
        // may itself be null if none was set.
        TableCellRenderer renderer = renderers.get(index);
        if (renderer==null)
            renderer = getDefaultTableCellRenderer();
            
        return renderer;
    }
    
    /**
     * Clears all the specific renderers for the row/columns 
     */
    public void clearTableCellRenderers(){
        renderers.clear();
    }

    /**
     * Changes the main table for this value factory.
     *
     * @param value source table for this value factory.
     */
    @Override
    public void setTable(JTable value) {
        // Tables are compared by identity. Setting the same table again fires nothing.
        if (this.table != value) {
            if (table != null) {
                // The property listener is removed before the removal event, so the old table no
                // longer reports model changes. The range is (0, rowCount); for example, 10 rows
                // gives (0, 10).
                table.removePropertyChangeListener(getPropertyChangeHandler());
                fireValuesRemoved(0, table.getRowCount());
            }
            this.table = value;
            if (table != null) {
                table.addPropertyChangeListener(getPropertyChangeHandler());
                // The listener is attached first, then the new table's rows are announced as added
                // over (0, rowCount).
                fireValuesAdded(0, table.getRowCount());
            }
        }
    }

    /**
     * Returns the table model for the this value factory
     * @return Table model associated to the table.
     */
    @Override
    public TableModel getModel() {
        JTable table = getTable();
        // Returns null when there is no table, and callers check for that.
        return table == null ? null : table.getModel();
    }
    
    /**
     * Returns the available property change handler required
     * to manage the table events
     * @return The property change handler for the main table
     */
    protected PropertyChangeHandler getPropertyChangeHandler(){
        if (propertyChangeHandler == null)
            propertyChangeHandler = new PropertyChangeHandler();
        return propertyChangeHandler;
    }
    
    /**
     * Utility class to track changes in the common
     * table properties.
     */
    protected class PropertyChangeHandler implements PropertyChangeListener{
        /**
         * Called when a property of the table changes. If the
         * table model is replaced, the removal of the old model's
         * values and the addition of the new model's values
         * are notified using the #fireXXX methods in the parent class
         * @param evt Property change event from the table.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only model replacement is handled. The old model's rows are reported as removed
            // before the new model's rows are reported as added, and a null model on either side
            // is skipped.
            if (evt.getPropertyName().equals("model")){
                TableModel oldModel = (TableModel)evt.getOldValue();
                // Fire the old model
                if (oldModel!=null)
                    fireValuesRemoved(0, oldModel.getRowCount());
                TableModel newModel = (TableModel)evt.getNewValue();
                // Fire the new model
                if (newModel!=null)
                    fireValuesAdded(0, newModel.getRowCount());
            }
        }
    }
    
    /**
     * Returns the number of row in the current table model. If there is 
     * no model, then 0 will be returned.
     * @return Number of rows in the model.
     */
    protected int getRowCount(){
        TableModel model = getModel();
        // Returns 0 when there is no table or no model, so loops over rows run zero times.
        return model == null ? 0 : model.getRowCount();
    }
    
    /**
     * Returns the number of columns in the current table model. If there is 
     * no model, then 0 will be returned.
     * @return Number of columns in the model.
     */
    protected int getColumnCount(){
        TableModel model = getModel();
        return model == null ? 0 : model.getColumnCount();
    }
}
