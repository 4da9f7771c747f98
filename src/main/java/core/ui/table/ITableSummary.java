/*
 * Summary part bound to a JTable through setTable, offering body, header and footer components.
 * useHeader and useFooter say whether the extra ones apply.
 */
package core.ui.table;

import javax.swing.JComponent;
import javax.swing.JTable;

public interface ITableSummary {

	public JComponent getBodyComponent();
	public JComponent getHeaderComponent();
	public JComponent getFooterComponent();

	public void setTable( JTable table);
	public JTable getTable();
	public boolean useHeader();
	public boolean useFooter();

}
