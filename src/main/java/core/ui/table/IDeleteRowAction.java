/*
 * Action that deletes rows, either with no arguments or by the given row indices.
 */
package core.ui.table;

import javax.swing.Action;

public interface IDeleteRowAction<D> extends Action{
	public void deleteRow();
	public void deleteRow( int... iRows );
}
