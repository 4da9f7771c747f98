package core.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The base of the library's combo box models: AbstractListModel's listener list and events, with the selection left
 * to subclasses.
 */
public abstract class AbstractComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {
}
