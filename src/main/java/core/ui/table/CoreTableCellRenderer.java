package core.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base renderer that does default rendering, then calls the applyBorder and applyFont hooks. Only
 * selected cells paint a background.
 */
public class CoreTableCellRenderer extends DefaultTableCellRenderer {

  /**
   * Allows subclasses to do any extra formatting, such as setting the border.
   * 
   * @param table The table
   * @param value The value
   * @param isSelected Is selected
   * @param hasFocus Has focus
   * @param row The row
   * @param column The column
   */
  public void applyBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  }

  /**
   * Allows subclasses to do any extra formatting, such as setting the font.
   * 
   * @param table The table
   * @param value The value
   * @param isSelected Is selected
   * @param hasFocus Has focus
   * @param row The row
   * @param column The column
   */
  public void applyFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  }

  /**
   * Allows subclasses to do any extra formatting.
   * 
   * @param table The table
   * @param value The value
   * @param isSelected Is selected
   * @param hasFocus Has focus
   * @param row The row
   * @param column The column
   */
  protected void applyPostFormatting(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    // The border hook runs before the font hook. Both do nothing here and are meant to be
    // overridden.
    applyBorder(table, value, isSelected, hasFocus, row, column);
    applyFont(table, value, isSelected, hasFocus, row, column);

  }

  /**
   * Called to get the component that should be rendered by the this cell renderer.
   * 
   * @param table The table
   * @param value The value
   * @param isSelected Is selected
   * @param hasFocus Has focus
   * @param row The row
   * @param column The column
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {

    // Must run before the hooks, because the default renderer resets the border, colours and font
    // on every call.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Apply any formatting
    applyPostFormatting(table, value, isSelected, hasFocus, row, column);

    // Unselected cells are transparent, so the table background shows through.
    setOpaque(isSelected);

    return (this);

  }

}
