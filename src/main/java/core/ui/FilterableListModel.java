package core.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list model over another list model that shows, in order, the elements its filter includes and does not exclude,
 * or all of them when there is no filter. It filters again when the wrapped model changes and on
 * {@link #updateFilter()}.
 */
public class FilterableListModel<O> extends AbstractListModel<O> implements ListDataListener {

    private ListModel<O> model;
    private IFilterable<O> filter;
    private List<Integer> indices = new ArrayList<Integer>();

    public void setModel(ListModel<O> value) {
        if (model != null) {
            model.removeListDataListener(this);
        }
        model = value;
        if (model != null) {
            model.addListDataListener(this);
        }
        updateFilter();
    }

    public ListModel<O> getModel() {
        return model;
    }

    public void setFilter(IFilterable<O> value) {
        filter = value;
        updateFilter();
    }

    public IFilterable<O> getFilter() {
        return filter;
    }

    /**
     * Filters the wrapped model again and tells the listeners what changed.
     */
    public void updateFilter() {
        int oldSize = indices.size();
        List<Integer> matches = new ArrayList<Integer>();
        for (int index = 0; model != null && index < model.getSize(); index++) {
            O value = model.getElementAt(index);
            if (filter == null || (filter.include(value) && !filter.exclude(value))) {
                matches.add(index);
            }
        }
        indices = matches;
        int newSize = indices.size();
        if (oldSize > newSize) {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        } else if (newSize > oldSize) {
            fireIntervalAdded(this, oldSize, newSize - 1);
        }
        if (Math.min(oldSize, newSize) > 0) {
            fireContentsChanged(this, 0, Math.min(oldSize, newSize) - 1);
        }
    }

    @Override
    public int getSize() {
        return indices.size();
    }

    @Override
    public O getElementAt(int index) {
        return model.getElementAt(indices.get(index));
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        updateFilter();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        updateFilter();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        updateFilter();
    }
}
