/*
 * Action that adds a row, either creating its data or taking the data given.
 */
package core.ui.table;

import javax.swing.Action;

public interface IAddDataAction<D> extends Action {
	public D addRow();
	public boolean addRow(D data);
}
