package core.ui.table.summary;

import javax.swing.JTable;

/**
 * <p>Provides a base implementation of a IRowValueFactory taking values
 * from a table column.</p>Table row values include the value of a cell in a column
 * <p>This value factory asumes that the values provided are from
 * only one column. If more specific values are required, then users
 * can use instances of #IDependencyRowValueFactory that provides
 * access to other value factories as dependencies</p>
 *
 * @param <V> type of elements provided by this value factory
 */
public abstract class AbstractTableRowValueFactory<V>
        extends AbstractTableValueFactory<V>
        implements ITableRowValueFactory<V>{

    /**
     * The column name to take values from
     */
    private String columnName;

    /**
     * Constructs this value factory with the specified table.
     *
     * @param table source table for this value factory.
     */
    public AbstractTableRowValueFactory(JTable table) {
       super(table);
    }

    /**
     * Constructs this value factory with the specified table and column.
     *
     * @param table      source table for this value factory.
     * @param columnName column for this value factory.
     */
    public AbstractTableRowValueFactory(JTable table, String columnName) {
        super(table);
        // The column name is set after the table is attached, so the change is reported against
        // that table.
        setColumnName(columnName);
    }

    /**
     * Changes the column name
     *
     * @param columnName the new column name
     */
    public void setColumnName(String columnName) {
        // A null current name is always replaced. An equal name is a no-op that fires nothing. A
        // null argument replaces a non-null name.
        if (this.columnName == null || !this.columnName.equals(columnName)) {
            this.columnName = columnName;
            // The index pair -1, -1 reports a change without naming an index range.
            fireValuesChanged(-1, -1);
        }
    }

    /**
     * Returns the column name to take values from.
     *
     * @return Selected column name
     */
    @Override
    public String getColumnName() {
        return columnName;
    }
}
