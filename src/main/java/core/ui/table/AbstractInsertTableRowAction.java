/*
 * Base action for inserting a row into a CoreXTable. D is the row data type used by
 * IInsertTableRowAction. The constructor sets the label "Insert - [ins]" and a 16 and a 24 pixel
 * insert-after icon.
 */
package core.ui.table;

import javax.swing.Action;

import org.kaizen.icons.InsertAfterIcon01;

public abstract class AbstractInsertTableRowAction<T extends CoreXTable, D>
        extends AbstractTableAction<T>
        implements IInsertTableRowAction<D> {

    public AbstractInsertTableRowAction(T table) {
        super(table);

        putValue(SHORT_DESCRIPTION, "Add a new item to the table");
        putValue(NAME, "Insert - [ins]");

        putValue(Action.SMALL_ICON, new InsertAfterIcon01(16, 16));
        putValue(Action.LARGE_ICON_KEY, new InsertAfterIcon01(24, 24));
    }
}
