/*
 * Action that inserts a row, either without data or with the data given.
 */
package core.ui.table;

import javax.swing.Action;

public interface IInsertTableRowAction<D> extends Action{
	public void insertRow();
	public void insertRow(D data);
}
