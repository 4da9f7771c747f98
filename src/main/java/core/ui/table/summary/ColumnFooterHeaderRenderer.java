package core.ui.table.summary;

import core.ui.table.CoreTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * This is a simple cell render that's used to display the name of the row that
 * a ColumnFooterTable represents, it's selection state is also modified to
 * reflect the current column selection
 * 
 */
public class ColumnFooterHeaderRenderer extends CoreTableCellRenderer {

	@Override
	public void applyFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Font font = getDesiredFont();

		// Without a desired font the renderer keeps whatever font the superclass set.
		if (font != null) {

			setFont(font);

		}

	}

	private Font desiredFont;

	public ColumnFooterHeaderRenderer() {
	}

	public void setDesiredFont(Font desiredFont) {
		this.desiredFont = desiredFont;
	}

	public Font getDesiredFont() {
		return desiredFont;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (table instanceof ColumnFooterTable) {
			ColumnFooterTable footer = (ColumnFooterTable) table;
			ITableColumnValueFactory factory = footer.getTableColumnValueFactory(row);

			// In a footer table the cell shows the row's factory name rather than the model value.
			value = factory.getRowName();

		}
		int selectedColumn = table.getSelectedColumn();

		// This is true only for the column equal to getSelectedColumn. With no selection that is
		// -1, so no cell is forced to look selected.
		if (column >= selectedColumn && column <= selectedColumn) {

			isSelected = true;

		}
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		return this;

	}

}
