package core.ui.table;

import javax.swing.table.DefaultTableColumnModel;

/**
 * The column model CoreXTable creates.
 */
public class MutableTableColumnModel extends DefaultTableColumnModel {
}
