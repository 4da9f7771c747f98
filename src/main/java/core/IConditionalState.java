package core;

import javax.swing.event.ChangeListener;

/**
 * A condition that is acceptable or not, and tells its listeners when that may have changed.
 */
public interface IConditionalState {

    boolean isAcceptable();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
