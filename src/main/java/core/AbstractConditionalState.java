/*
 * Holds the change listeners of a conditional state; subclasses decide acceptability and call
 * fireStateChanged when it may have changed.
 */
package core;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class AbstractConditionalState implements IConditionalState {

    private final EventListenerList listenerList = new EventListenerList();

    @Override
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    protected void fireStateChanged() {
        ChangeEvent evt = new ChangeEvent(this);
        // getListeners returns a fresh array, so a listener added or removed during a notification
        // does not disturb this loop.
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(evt);
        }
    }
}
