/*
 * Renders tally cells right-aligned in a bold font three points larger than the renderer's
 * starting font, so a 12-point font becomes 15. After the inherited rendering, the desired font
 * replaces whatever font was set. The desired border is then wrapped inside the border that
 * rendering left.
 */
package core.ui.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class CoreTallyTableCellRenderer extends CoreTableCellRenderer {

  protected static final ImageIcon ICON_SUM = new ImageIcon(CoreTallyTableCellRenderer.class.getResource("/icons/16x16/text_sum.png"));

  private Font desiredFont;
  private Border desiredBorder;

  public CoreTallyTableCellRenderer() {
    setHorizontalAlignment(SwingConstants.RIGHT);

    Font font = getFont();
    setDesiredFont(font.deriveFont(Font.BOLD, font.getSize() + 3.0F));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    setFont(getDesiredFont());
    // The inherited DefaultTableCellRenderer sets a fresh border on each call, so this wrapping
    // does not nest from one cell to the next.
    setBorder(new CompoundBorder(getBorder(), getDesiredBorder()));

    return (this);
  }

  public Font getDesiredFont() {
    return desiredFont;
  }

  public void setDesiredFont(Font desiredFont) {
    this.desiredFont = desiredFont;
  }

  public void setDesiredBorder(Border desiredBorder) {
    this.desiredBorder = desiredBorder;
  }

  public Border getDesiredBorder() {
    return (desiredBorder);
  }

}
