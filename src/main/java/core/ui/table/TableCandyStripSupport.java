/*
 * Gives a candy-striped viewport the row height and row rectangles of a JTable, so its stripes
 * line up with the rows. getRowBounds returns null when there is no table or the row is outside 0
 * to rowCount-1.
 */
package core.ui.table;

import core.ui.ICandyStripSupport;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTable;

public class TableCandyStripSupport implements ICandyStripSupport {

	private JTable tblProxy;

	public TableCandyStripSupport( JTable table) {
		setTable( table);
	}
	public void setTable( JTable value) {
		tblProxy = value;
	}
	public JTable getTable() {
		return tblProxy;
	}
	@Override
	public int getRowHeight(){
		return getTable().getRowHeight();
	}
	@Override
	public Rectangle getRowBounds( int iRow) {
		JTable table = getTable();
		Rectangle bounds = null;
		if( table != null && iRow >= 0 && iRow < table.getRowCount()) {
			// The rectangle starts from column 0 with its intercell spacing. It is then widened to
			// the whole table and moved down by the top inset, e.g. inset 2 and row 3 at y 48
			// gives y 50.
			bounds = table.getCellRect( iRow, 0,true);
			bounds.width = table.getWidth();
			Insets insets = table.getInsets();
			if( insets != null) {
				bounds.y += insets.top;
			}
		}
		return bounds;
	}

}
