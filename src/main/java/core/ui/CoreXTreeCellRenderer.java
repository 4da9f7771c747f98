package core.ui;

import java.awt.Color;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The library's tree cell renderer. Unselected cells fill no background, so what is painted behind the tree, such
 * as candy stripes, shows through.
 */
public class CoreXTreeCellRenderer extends DefaultTreeCellRenderer {

    public CoreXTreeCellRenderer() {
        setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
    }
}
