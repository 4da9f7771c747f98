package core.ui.table.summary;

import core.ui.table.CoreNumericTableCellRenderer;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;

/**
 * <p>
 * A number cell renderer that only renders values for a restricted set of
 * columns within the parent table.
 * 
 * <p>
 * Columns that are not part of the set are rendered as a blank cell without a
 * border, the others are rendered with the desired border and a formatted
 * result. Each column may be given its own NumberFormat.
 * 
 */
public class RestrictedColumnTallyTableCellRenderer extends CoreNumericTableCellRenderer {

    /**
     * Column indices are matched against the column argument JTable passes to the renderer.
     */
    private List<Integer> lstColumns;
    private HashMap<Integer, NumberFormat> hshFormats;

    public RestrictedColumnTallyTableCellRenderer() {

        lstColumns = new ArrayList<Integer>(5);
        hshFormats = new HashMap<Integer, NumberFormat>(5);

    }

    public RestrictedColumnTallyTableCellRenderer(int... columns) {
        this();
        addColumn(columns);
    }

    public void addColumn(int... columns) {
        for (int col : columns) {

            // Duplicates are skipped, so the list holds each column once.
            if (!lstColumns.contains(col)) {

                lstColumns.add(col);

            }

        }
    }

    public void removeColumn(int... columns) {

        for (int col : columns) {

            if (lstColumns.contains(col)) {

                // The value is boxed so List.remove removes the matching value, not the element at
                // position col.
                lstColumns.remove(Integer.valueOf(col));

            }

        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // This one renderer is reused for every cell. The shared format is saved here and restored
        // at the end, so one column's format never leaks into the next cell.
        NumberFormat format = getNumberFormat();

        if (!lstColumns.contains(column)) {

            // Columns outside the set render a single space instead of their value.
            value = " ";

        } else {

            setNumberFormat(getNumberFormat(column));

        }

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (lstColumns.contains(column)) {

            setBorder(getDesiredBorder());

        } else {
            setBorder(null);
        }

        setNumberFormat(format);

        return (this);

    }

    /**
     * Sets the number format details for the specific column index
     * 
     * @param index
     *            The column index
     * @param format
     *            The NumberFormat instance to be applied to this column
     */
    public void setNumberFormat(int index, NumberFormat format) {

        // Putting null makes getNumberFormat(index) fall back to the default format.
        hshFormats.put(index, format);

    }

    /**
     * Determins and returns the applied NumberFormat instance for the specific
     * column, if no instance is found for the column index provided, the
     * default number format will be returned instead
     * 
     * @param index
     *            The column index
     * @return The number format for the specific column index, or the default
     *         if no specific instance if found or provided
     */
    public NumberFormat getNumberFormat(int index) {

        NumberFormat format = hshFormats.get(index);

        if (format == null) {

            format = getNumberFormat();

        }

        return (format);

    }

}
