/*
 * Gives each row a "Total" column value: the sum of the Number cells in that row, passed through
 * the modifiers. Results are kept in the value cache by row index, and revalidateAllValues
 * rebuilds that cache for every model row.
 */
package core.ui.table.summary;

import core.ui.table.CoreNumericTableCellRenderer;

import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class TallyTableRowValueFactory extends AbstractTableRowValueFactory<Number> {

    protected static Logger logger = Logger.getLogger(TallyTableRowValueFactory.class);

    public TallyTableRowValueFactory() {
        this(null, "Total");
    }

    public TallyTableRowValueFactory(String columnName) {
        this(null, columnName);
    }

    public TallyTableRowValueFactory(JTable parent) {
        this(parent, "Total");
    }

    /**
     * The column name defaults to "Total", and the renderer uses a bold form of Label.font.
     */
    public TallyTableRowValueFactory(JTable parent, String columnName) {
        super(parent, columnName);
        CoreNumericTableCellRenderer renderer = new CoreNumericTableCellRenderer();
        Font font = UIManager.getFont("Label.font");
        renderer.setDesiredFont(font.deriveFont(Font.BOLD));
        setDefaultTableCellRenderer(renderer);
    }

    public void setTable(JTable value) {
        super.setTable(value);
    }

    @Override
    public void revalidateAllValues() {
        // The cache is cleared first, so the getValue calls that follow recompute and store fresh
        // totals, one for each row.
        invalidateAllValues();
        TableModel model = getModel();
        // With no model nothing is recomputed, and the cache stays empty.
        if (null != model)
            for (int index = 0; index < model.getRowCount(); ++index)
                getValue(index);
    }

    @Override
    public Object getValue(int index) {
        // Use cache...
        Object cached = getValueCache().get(index);

        // A missing entry or a non-Number entry is recomputed, so a cached Number is returned
        // without summing again.
        if (null == cached || !(cached instanceof Number)) {
            Number value = TableSummaryUtilities.sumRow(index, getModel(), getColumnCount());

            // Modifiers run in array order, each one taking the previous result.
            value = TableSummaryUtilities.applyModifiers(value, getModifiers());

            // Cache the value...
            getValueCache().put(index, value);

            cached = value;
        }

        return cached;
    }
}// TallyTableRowValueFactory
