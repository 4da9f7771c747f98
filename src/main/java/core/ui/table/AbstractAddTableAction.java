/*
 * Base action for adding an item to a CoreXTable. The constructor sets an add tooltip, the label
 * "Add - [end]" and a 16 and a 24 pixel add icon.
 */
package core.ui.table;

import javax.swing.Action;

import org.kaizen.icons.AddIcon;

public abstract class AbstractAddTableAction<T extends CoreXTable>
        extends AbstractTableAction<T> {

    public AbstractAddTableAction(T table) {
        super(table);

        putValue(SHORT_DESCRIPTION, "Add a new item to the table");
        putValue(NAME, "Add - [end]");
        putValue(Action.LARGE_ICON_KEY, new AddIcon(24, 24));
        putValue(Action.SMALL_ICON, new AddIcon(16, 16));

    }
}
