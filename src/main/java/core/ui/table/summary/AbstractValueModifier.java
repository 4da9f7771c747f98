/*
 * Gives value modifiers change-listener support: the listener list is created on first use, and
 * subclasses call fireStateChanged whenever their state changes.
 */
package core.ui.table.summary;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class AbstractValueModifier<V> implements IValueModifier<V> {

	private EventListenerList listenerList;

	public EventListenerList getListenerList() {

		if (listenerList == null) {

			listenerList = new EventListenerList();

		}

		return listenerList;

	}

	@Override
	public void addChangeListener(ChangeListener listener) {

		getListenerList().add(ChangeListener.class, listener);

	}

	@Override
	public void removeChangeListener(ChangeListener listener) {

		getListenerList().remove(ChangeListener.class, listener);

	}

	protected ChangeListener[] getChangeListeners() {

		return (getListenerList().getListeners(ChangeListener.class));

	}

	protected void fireStateChanged() {

		ChangeListener lstListeners[] = getChangeListeners();

		// With no listeners registered, no event object is created; otherwise every listener
		// receives the same ChangeEvent, whose source is this modifier.
		if (lstListeners.length > 0) {

			List<ChangeListener> listeners = Arrays.asList(lstListeners);
			// Arrays.asList is backed by the array, so reversing it changes the notification order
			// in place.
			Collections.reverse(listeners);

			ChangeEvent evt = new ChangeEvent(this);

			for (ChangeListener listener : listeners) {

				listener.stateChanged(evt);

			}

		}

	}

}
