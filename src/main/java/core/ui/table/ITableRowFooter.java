/*
 * Type for the row footer CoreXTable holds; it adds no members to ITableSummary.
 */
package core.ui.table;

public interface ITableRowFooter extends ITableSummary {

}
