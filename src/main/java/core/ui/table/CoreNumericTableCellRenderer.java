/*
 * Renders numbers right-aligned on top of DefaultTableFooterCellRenderer, formatted with a
 * NumberFormat that is the locale's general number format unless it is replaced. A border passed
 * to setDesiredBorder is applied through the applyBorder hook. Cells that the table reports as not
 * editable also get extra right padding after the inherited rendering.
 */
package core.ui.table;

import core.ui.UIUtilities;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CoreNumericTableCellRenderer extends DefaultTableFooterCellRenderer {

  protected static final EmptyBorder LOCKED_CELL_PADDING = new EmptyBorder(0, 0, 0, 8);

  private NumberFormat format;

  private Border desiredBorder;

  public CoreNumericTableCellRenderer() {

    setHorizontalAlignment(SwingConstants.RIGHT);

    setNumberFormat(NumberFormat.getNumberInstance());

  }

  public void setNumberFormat(NumberFormat format) {
    this.format = format;
  }

  public NumberFormat getNumberFormat() {
    return (format);
  }

  public void setDesiredBorder(Border border) {
    this.desiredBorder = border;
  }

  public Border getDesiredBorder() {
    return (desiredBorder);
  }

  // Applies the desired border, if one has been set
  @Override
  public void applyBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    Border border = getDesiredBorder();

    // With no desired border set, the border is left as the inherited rendering made it.
    if (border != null) {
      setBorder(border);
    }

  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    // Format numbers for display
    if (format != null && value instanceof Number) {
      value = getNumberFormat().format(value);
    }

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if (!table.isCellEditable(row, column)) {
      UIUtilities.addBorder(this, LOCKED_CELL_PADDING);
    }

    return (this);

  }

}
