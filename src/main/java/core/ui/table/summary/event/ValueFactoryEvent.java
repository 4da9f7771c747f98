/*
 * Event from a value factory that carries an inclusive index range.
 */
package core.ui.table.summary.event;

import core.ui.table.summary.IValueFactory;

import java.util.EventObject;

public class ValueFactoryEvent extends EventObject {

    private int firstIndex;
    private int lastIndex;

    /**
     * The range stays 0 to 0 with this constructor.
     */
    public ValueFactoryEvent(IValueFactory valueFactory) {
        super(valueFactory);
    }

    public ValueFactoryEvent(IValueFactory valueFactory, int firstIndex, int lastIndex) {
        super(valueFactory);
        // The indices are ordered, so arguments of (5, 2) give a first index of 2 and a last index
        // of 5.
        this.firstIndex = Math.min(firstIndex, lastIndex);
        this.lastIndex = Math.max(firstIndex, lastIndex);
    }

    public int getIndex() {
        return firstIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }
}
