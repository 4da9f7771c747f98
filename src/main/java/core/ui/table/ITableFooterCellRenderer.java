/*
 * Footer cell renderer that also accepts ChangeListeners, as DefaultTableFooterCellRenderer
 * implements them.
 */
package core.ui.table;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

public interface ITableFooterCellRenderer extends TableCellRenderer {
	public void addChangeListener( ChangeListener listener);
	public void removeChangeListener( ChangeListener listener);
}
