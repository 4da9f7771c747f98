/*
 * Receives notice when a value factory's values change, are added or are removed.
 */
package core.ui.table.summary.event;

import java.util.EventListener;

public interface IValueFactoryListener extends EventListener {

    public void valuesChanged(ValueFactoryEvent evt);

    public void valuesAdded(ValueFactoryEvent evt);

    public void valuesRemoved(ValueFactoryEvent evt);
}
