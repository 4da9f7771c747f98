package core.ui.table.summary;

import javax.swing.table.TableModel;

public class TableSummaryUtilities {

    /**
     * Method to sum a series of <code>Number</code> instances. The sum is computed on the double values.
     *
     * @param numbers the numbers to add.
     * @return the sum represented as an instance of <code>Number</code>.
     */
    public static Number add(Number... numbers) {
        // Starts as Integer 0. Any added element makes the result a Double, but an empty array
        // returns the Integer 0 itself.
        Number value = 0;

        // A null element throws NullPointerException. Long values beyond 2^53 lose precision in
        // the double sum.
        for (Number num : numbers) value = value.doubleValue() + num.doubleValue();

        return value;
    }


    /**
     * Method to multiply a series of <code>Number</code> instances. The product is computed on the double values.
     *
     * @param numbers the number to multiply.
     * @return the product represented as an instance of <code>Number</code>.
     */
    public static Number multiply(Number... numbers) {
        // An empty array returns the Integer 1 unchanged.
        Number value = 1;

        for (Number num : numbers) value = value.doubleValue() * num.doubleValue();

        return value;
    }


    /**
     * Utility method to calculate the sum of the numeric values in the specified row.
     *
     * @param row the index of the row to be summed.
     * @param model the model that provides access to the data.
     * @param columnCount the number of columns in the model.
     * @return the sum of values represented by an instance of <code>Number</code>
     */
    public static Number sumRow(int row, TableModel model, int columnCount) {

        Number value = 0;

        if (null != model) {
            for (int col = 0; col < columnCount; ++col) {
                Object o = model.getValueAt(row, col);

                // Cells that are not a Number, including null, are skipped. A null model gives 0.
                if (o instanceof Number)
                    value = add(value, (Number) o);
            }
        }

        return value;
    }


    /**
     * Utility method to apply modifiers...
     *
     * @param value The base value to be modified.
     * @param modifiers The list of modifiers.
     * @return the modified value.
     */
    public static Number applyModifiers(Number value, IValueModifier<Number>[] modifiers) {
        Number result = value;
        // Modifiers run in array order, each one taking the previous result. An empty array
        // returns the value unchanged.
        for (IValueModifier<Number> modifier : modifiers) {
            result = modifier.applyModifier(result);
        }
        return result;
    }


    /**
     * Utility method to calculation the sum of values for the specified column.
     *
     * @param index the index of the column to be sum-ed.
     * @param model the model that provides access to the data.
     * @param rowCount the number of rows in the model.
     * @return the sum of values represented by an instance of <code>Number</code>
     */
    public static Number sumColumn(int index, TableModel model, int rowCount) {
        Number value = 0;

        if (null != model) {
            for (int row = 0; row < rowCount; ++row) {
                Object o = model.getValueAt(row, index);

                if (o instanceof Number)
                    value = add(value, (Number) o);
            }
        }

        return value;
    }

} /* TableSummaryUtilities */
