/*
 * Total footer renderer for Double tallies, formatted with the default locale's currency format.
 */
package core.ui.table;

import java.text.NumberFormat;

public abstract class AbstractTotalCurrencyFooterRenderer
        extends AbstractTotalFooterRenderer<Double> {

    public AbstractTotalCurrencyFooterRenderer() {
        setNumberFormat(NumberFormat.getCurrencyInstance());
    }
}
