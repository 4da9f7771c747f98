package core.ui.table.summary;

import core.ui.table.CoreNumericTableCellRenderer;
import javax.swing.JTable;

/**
 * Sums the numeric values of its dependencies at one index, then applies its modifiers to the
 * total.
 */
public class TableColumnDependencyValueFactory extends AbstractDependencyColumnValueFactory<Number>{

	/**
	 * Default Constructor for the TableColumnDependencyValueFactory class.
	 */
	public TableColumnDependencyValueFactory() {
		// Defaults to a column named "Total" with no table attached.
		this(null, "Total");
	}

	/**
	 * Constructor for the TableColumnDependencyValueFactory class which allows the Row
	 * Footer column's name to be defined.
	 * 
	 * @param	rowName The <code>String</code> instance which uniquely identifies the column.
	 */
	public TableColumnDependencyValueFactory(String rowName) {
		this(null, rowName);
	}
	
	/**
	 * Constructor for the TableColumnDependencyValueFactory class which allows the Row
	 * Footer table to be configured with a parent component.
	 * 
	 * @param	table The parent table.
	 */
	public TableColumnDependencyValueFactory(JTable table) {
		this(table, null);
	}
	
	/**
	 * Constructor for the TableColumnDependencyValueFactory class which allows the Row
	 * Footer table to be configured with a parent component and the Row Footer column's name.
	 * <b>The column's name uniquely identifies the column.</b>
	 * 
	 * @param	table The parent table.
	 * @param	rowName The <code>String</code> instance which uniquely identifies the column.
	 */
	public TableColumnDependencyValueFactory(JTable table, String rowName) {
		super(table, rowName);
		setDefaultTableCellRenderer(new CoreNumericTableCellRenderer());
	}

	@Override
	public Object getValue(int index) {
		// Starts at 0, so with no dependencies or no numeric values the result is 0 before
		// modifiers.
		Number value = 0;
		
		IValueFactory[] dependencies = getDependencies();
		for (IValueFactory dependent : dependencies) {
			Object dependentValue = dependent.getValue(index);
			// Non-numeric dependency values are skipped. Values 3, "x" and 4 contribute only 3 and
			// 4.
			if (dependentValue instanceof Number) {
				value = TableSummaryUtilities.add(value, (Number)dependentValue);
			}
		}
		
		// Modifiers are applied once, to the sum, not to each dependency.
		value = TableSummaryUtilities.applyModifiers(value, getModifiers());
		
		return value;
	}
	
	@Override
	public void revalidateAllValues() {
		IValueFactory[] dependencies = getDependencies();
		// Dependencies are refreshed first so this total is computed from their current values.
		for (IValueFactory factory : dependencies) factory.revalidateAllValues();
		
		super.revalidateAllValues();
	}
	
	@Override
	public void invalidateAllValues() {
		IValueFactory[] dependencies = getDependencies();
		for (IValueFactory factory : dependencies) factory.invalidateAllValues();
		
		super.invalidateAllValues();
	}

}
