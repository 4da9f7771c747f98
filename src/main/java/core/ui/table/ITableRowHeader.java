/*
 * Type for the row header CoreXTable holds; it adds no members to ITableSummary.
 */
package core.ui.table;

public interface ITableRowHeader extends ITableSummary {
	
}
