package core.ui.table.summary;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * <p>Provides a base implementation of a IValueFactory taking values
 * from a table column</p>
 * <p>This value factory asumes that the values provided are from
 * only one column. If more specific values are required, then users
 * can use instances of #IDependencyColumnValueFactory that provides
 * access to other value factories as dependencies</p>
 *
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractTableColumnValueFactory<V>
        extends AbstractTableValueFactory<V>
        implements ITableColumnValueFactory<V>{
    
    /**
     * Utility field to log messages for this class
     */
	protected final static Logger logger = Logger.getLogger(AbstractDependencyColumnValueFactory.class);
  
    /**
     * The row name to take values from
     */
    private String rowName;

    /**
     * Constructs this value factory with the specified table.
     *
     * @param table source table for this value factory.
     */
    public AbstractTableColumnValueFactory(JTable table) {
       super(table);
    }

    /**
     * Constructs this value factory with the specified table and row name.
     *
     * @param table      source table for this value factory.
     * @param rowName row name for this value factory.
     */
    public AbstractTableColumnValueFactory(JTable table, String rowName) {
        super(table);
        setRowName(rowName);
    }

    /**
     * Changes the row name
     *
     * @param rowName the new row name
     */
    public void setRowName(String rowName) {
        // A null current name is always replaced. An equal name is a no-op that fires nothing. A
        // null argument replaces a non-null name.
        if (this.rowName == null || !this.rowName.equals(rowName)) {
            this.rowName = rowName;
            // The index pair -1, -1 reports the change without naming a specific index range, as
            // the modifier changes also do.
            fireValuesChanged(-1, -1);
        }
    }

    /**
     * Returns the row name to take values from. 
     *
     * @return Selected row name
     */
    @Override
    public String getRowName() {
        return rowName;
    }

    /**
     * Requests the value of each column calling the getValue() method
     * and then notifies the change. Final value will be calculated using
     * the current list of value modifiers in this factory.
     */
    @Override
    public void revalidateAllValues() {
        // With no table or model, nothing is computed and no event is fired.
        TableModel model = getModel();
        if (model != null) {
            // Requests every column index from 0 to getColumnCount() - 1. For example, 4 columns
            // gives indices 0 to 3.
            for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++)
                getValue(columnIndex);
            // The event range is passed as (0, columnCount). For example, 4 columns gives (0, 4).
            fireValuesChanged(0, model.getColumnCount());
        }
    }
}
