/*
 * Table model whose rows can be added, removed by object or index, and fetched.
 */
package core.ui.table;

import javax.swing.table.TableModel;

public interface MutableTableModel<O> extends TableModel{

	public void addRow(O... objs);
	public void removeRow( O... objs);
	public void removeRow(int... iRows);
	public O getRowAt( int iSelectedRow);

}
