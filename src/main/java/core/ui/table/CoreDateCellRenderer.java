/*
 * Shows Date cell values as text formatted by a DateFormat, which by default is the locale's
 * default date format. Any other non-null value is shown blank, and the cell is painted opaque
 * only while it is selected.
 */
package core.ui.table;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;

public class CoreDateCellRenderer extends CoreTableCellRenderer {

  private DateFormat dateFormat;

  public CoreDateCellRenderer() {
    this(DateFormat.getDateInstance());
  }

  public CoreDateCellRenderer(DateFormat dateFormat) {
    setDateFormat(dateFormat);
  }

  public DateFormat getDateFormat() {

    // This also covers a null passed to setDateFormat, which falls back to the default date format
    // on the next read.
    if (dateFormat == null) {
      dateFormat = DateFormat.getDateInstance();
    }
    
    return (dateFormat);

  }

  public void setDateFormat(DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {

    if (value != null) {
      if (value instanceof Date) {
        value = getDateFormat().format(value);
      } else {
        value = null;
      }
    }

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    setOpaque(isSelected);

    return (this);

  }

}
