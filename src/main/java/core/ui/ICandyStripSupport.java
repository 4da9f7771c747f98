/*
 * Row height and full-row bounds that candy-strip painting reads from a table.
 */
package core.ui;

import java.awt.Rectangle;

public interface ICandyStripSupport {

	public int getRowHeight();
	public Rectangle getRowBounds(int row);
	
}
