/*
 * Right-aligned numeric renderer formatting values with the default locale's currency format, so
 * 1234.5 shows as "$1,234.50" under a US locale.
 */
package core.ui.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

public class CoreCurrencyTableCellRenderer extends CoreNumericTableCellRenderer
{

    public CoreCurrencyTableCellRenderer()
    {
        super();
        
        setHorizontalAlignment(SwingConstants.RIGHT);
        
        setNumberFormat(NumberFormat.getCurrencyInstance());
        
    }

}
