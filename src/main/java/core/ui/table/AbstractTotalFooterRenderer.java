/*
 * Footer renderer that ignores the cell value and shows the tally from the subclass's getTally
 * instead. It uses the label font in bold, six points larger. The table being rendered is held in
 * a field so getTally can read it through getTable. updateText formats the tally directly for use
 * outside a render call.
 */
package core.ui.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;

public abstract class AbstractTotalFooterRenderer<N extends Number>
        extends CoreNumericTableCellRenderer {

    private JTable table;

    public AbstractTotalFooterRenderer() {
        Font base = UIManager.getFont("Label.font");
        setDesiredFont(base.deriveFont(Font.BOLD, base.getSize() + 6));
    }

    protected abstract N getTally();

    protected JTable getTable() {
        return table;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // The field is set before the super call because getTally() is evaluated as one of that
        // call's arguments.
        this.table = table;
        try {
            super.getTableCellRendererComponent(
                    table, getTally(), isSelected, hasFocus, row, column);
            setEnabled(table.isEnabled());
            // The footer is opaque only when it is selected, so in every other case the surface
            // behind it shows through.
            setOpaque(isSelected);
            table = null;
            return this;
        } finally {
            table = null;
        }
    }

    public void updateText() {
        setText(getNumberFormat().format(getTally()));
    }
}
