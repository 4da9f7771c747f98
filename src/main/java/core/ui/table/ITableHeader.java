/*
 * Table header part exposing a sort icon and its Swing component.
 */
package core.ui.table;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ITableHeader {

	public Icon getSortIcon();
	public JComponent getComponent();
}
