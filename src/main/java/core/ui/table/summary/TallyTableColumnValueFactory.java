/*
 * Builds a "Total" row whose value for each column index is the sum of the Number cells in that
 * column over all rows, passed through the factory's modifiers in array order. Its cells are drawn
 * with a bold form of the Label.font look-and-feel font.
 */
package core.ui.table.summary;

import core.ui.table.CoreNumericTableCellRenderer;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

public class TallyTableColumnValueFactory extends AbstractTableColumnValueFactory<Number> {

    public TallyTableColumnValueFactory() {
        this(null);
    }

    public TallyTableColumnValueFactory(JTable parent) {
        this(parent, "Total");
    }

    public TallyTableColumnValueFactory(JTable parent, String rowName) {
        super(parent, rowName);
        CoreNumericTableCellRenderer renderer = new CoreNumericTableCellRenderer();
        Font font = UIManager.getFont("Label.font");
        // Throws if the look and feel defines no Label.font.
        renderer.setDesiredFont(font.deriveFont(Font.BOLD));
        setDefaultTableCellRenderer(renderer);
    }


    @Override
    public Object getValue(int index) {
        // Cells that are not Numbers add nothing, so a column with no numbers totals 0.
        Number value = TableSummaryUtilities.sumColumn(index, getModel(), getRowCount());

        value = TableSummaryUtilities.applyModifiers(value, getModifiers());

        return value;
    }
}// TallyTableColumnValueFactory
