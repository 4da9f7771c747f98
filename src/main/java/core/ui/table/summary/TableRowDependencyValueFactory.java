package core.ui.table.summary;

import core.ui.table.CoreNumericTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class TableRowDependencyValueFactory extends AbstractDependencyRowValueFactory<Number> {
	protected static Logger logger = Logger.getLogger(TableRowDependencyValueFactory.class);
	
	/**
	 * Default Constructor for the TableRowDependencyValueFactory class.
	 */
	public TableRowDependencyValueFactory() {
		this(null, "Total");
	}

	/**
	 * Constructor for the TableRowDependencyValueFactory class which allows the Row 
	 * Footer column's name to be defined.
	 * 
	 * @param	columnName The <code>String</code> instance which uniquely identifies the column.
	 */
	public TableRowDependencyValueFactory(String columnName) {
		this(null, columnName);
	}
	
	/**
	 * Constructor for the TableRowDependencyValueFactory class which allows the Row 
	 * Footer table to be configured with a parent component.
	 * 
	 * @param	table The parent table.
	 */
	public TableRowDependencyValueFactory(JTable table) {
		// The renderer is set here, so every constructor path installs the numeric renderer.
		super(table);
		setDefaultTableCellRenderer(new CoreNumericTableCellRenderer());
	}
	
	/**
	 * Constructor for the TableRowDependencyValueFactory class which allows the Row 
	 * Footer table to be configured with a parent component and the Row Footer column's name.
	 * <b>The column's name uniquely identifies the column.</b>
	 * 
	 * @param	table The parent table.
	 * @param	columnName The <code>String</code> instance which uniquely identifies the column.
	 */	
	public TableRowDependencyValueFactory(JTable table, String columnName) {
		// Delegates to the table constructor first so the renderer is installed before the name is
		// set.
		this(table);
		setColumnName(columnName);
	}

	@Override
	public Object getValue(int index) {
			// Sums the numeric dependency values at this index and ignores others. With none, the
			// result is 0 before modifiers.
			Number value = 0;
		
	//		Calculate the value component factors before using them
	//		in a calculation or process.
			IValueFactory[] dependencies = getDependencies();
			for (IValueFactory dependent : dependencies) {
				Object dependentValue = dependent.getValue(index);
				if (dependentValue instanceof Number) {
					value = TableSummaryUtilities.add(value, (Number)dependentValue);
				}
			}
		
		// Apply and formatting and/or adjustments to the derived value
		// prior to return it as part of a greater calculation.
		value = TableSummaryUtilities.applyModifiers(value, getModifiers());
		
		return value;
	}

	/**
	 * Revalidates each of the columns values to ensure they are up
	 * to date.
	 */
	@Override
	public void revalidateAllValues() {
		// Without a model there is nothing to refresh, and no change event is fired.
		TableModel model = getModel();
		if (model!=null) {
			IValueFactory[] dependencies = getDependencies();
			for (IValueFactory factory : dependencies) {
				factory.revalidateAllValues();
			}
			// The change range runs from 0 to the model's row count, covering every value this
			// factory produces.
			fireValuesChanged(0, model.getRowCount());
		}
	}
	
}
