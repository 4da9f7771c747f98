/*
 * Type for the column footer CoreXTable holds; it adds no members to ITableSummary.
 */
package core.ui.table;

public interface ITableColumnFooter extends ITableSummary {

}
