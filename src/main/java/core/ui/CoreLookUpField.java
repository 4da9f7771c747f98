package core.ui;

import core.AbstractConditionalState;
import core.IConditionalState;
import core.NumberSequenceGroup;
import core.util.LoggerUtilities;
import core.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.prompt.BuddySupport;

/**
 * A look up field that behaves like an editable combobox.</br>
 * The component provides some key bindings for the filter list: up and down arrow move the selection in the filter
 * list (opening the popup if needed), page up and page down are forwarded to the filter list, and home and end select
 * the first and last entry while the popup is visible.
 *
 * @param <O>
 *            The type of the items in the lookup list.
 */
@SuppressWarnings("serial")
public class CoreLookUpField<O> extends CoreXTextField {
    /**
     * The logger instance
     */
    protected static Logger logger = Logger.getLogger(CoreLookUpField.class);
    /**
     * The arrow component
     */
    private ArrowComponent arrowComponent;
    /**
     * The popup instance
     */
    private FilterPopup popup;
    /**
     * The document listener
     */
    private DocumentHandler hndDoc;
    /**
     * The focus listener
     */
    private FocusHandler hndFocus;
    /**
     * The mouse listener
     */
    private PopupMouseHandler hndMouse;
    /**
     * The action handler
     */
    private ActionHandler hndAction;
    /**
     * Internal flag to suppress showing or hiding the popup on text updates if true
     */
    private boolean silentUpdate = false;
    /**
     * True while setValue tells the action listeners of a new value
     */
    private boolean valueChanging;
    /**
     * The key handler for the table.
     */
    private TableKeyHandler hndTableKey;
    /**
     * The loading state
     */
    private boolean loading;
    /**
     * The infinite progress wheel
     */
    private InfiniteProgressPane ipWait;
    /**
     * The selected value.
     */
    private O value;
    /**
     * The list of conditions that enable this component
     */
    private Set<IConditionalState> lstEnabledConditions;
    /**
     * The listener for conditional states.
     */
    private EnableConditionChangeHandler enableConditionChangeHandler;
    /**
     * Our own condition listening for the loading state.
     */
    private LoadingCondition loadingCondition;
    /**
     * The maximum width of the popup.
     */
    private int maxPopupWidth = 250;

    /**
     * Ctor.
     */
    public CoreLookUpField() {
        super();
        // The set must exist before the loading condition is added, since addConditionalState uses
        // it and evaluates the enabled state at once.
        this.lstEnabledConditions = new HashSet<IConditionalState>(5);
        this.addConditionalState(this.getLoadingCondition());
        setFilter(new StringFilter());
        this.ipWait = new InfiniteProgressPane();
        // The wheel starts stopped and is attached to the field only while loading.
        this.ipWait.stop();
        this.ipWait.setTickCount(8);
        this.ipWait.setOpaque(false);
        // Ctrl+Space opens the popup while the field or any child has focus.
        InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), "Popup.open");
        im = getInputMap(WHEN_FOCUSED);
        // Read the field's own End and Home actions before those keys are rebound below. The
        // select-last and select-first actions fall back to them while the popup is hidden, so the
        // caret still moves to the end or start of the text.
        Action oldEnd = am.get(im.get(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)));
        Action oldHome = am.get(im.get(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Popup.SelectNext");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Popup.SelectPrevious");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "Popup.SelectLast");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "Popup.SelectFirst");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "Popup.SelectNextPage");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "Popup.SelectPreviousPage");
        am.put("Popup.open", new OpenPopupAction());
        am.put("Popup.SelectNext", new SelectNextItemAction());
        am.put("Popup.SelectPrevious", new SelectPreviousItemAction());
        am.put("Popup.SelectLast", new SelectLastItemAction(oldEnd));
        am.put("Popup.SelectFirst", new SelectFirstItemAction(oldHome));
        am.put("Popup.SelectNextPage", new SelectNextPageAction());
        am.put("Popup.SelectPreviousPage", new SelectPreviousPageAction());
        // Take over the combobox's "doNotCancelPopup" marker so clicks on this field keep the popup open
        JComboBox box = new JComboBox();
        Object preventHide = box.getClientProperty("doNotCancelPopup");
        this.putClientProperty("doNotCancelPopup", preventHide);
        this.installArrow();
    }

    /**
     * @return the enableConditionChangeHandler
     */
    protected EnableConditionChangeHandler getEnableConditionChangeHandler() {
        if (this.enableConditionChangeHandler == null) {
            this.enableConditionChangeHandler = new EnableConditionChangeHandler();
        }
        return this.enableConditionChangeHandler;
    }

    /**
     * Adds a condition that is responsible for enabling this component.
     *
     * @param condition
     */
    public void addConditionalState(IConditionalState condition) {
        // Null and already registered conditions are ignored; each addition re-evaluates the
        // enabled state at once.
        if (condition != null && !this.lstEnabledConditions.contains(condition)) {
            condition.addChangeListener(this.getEnableConditionChangeHandler());
            this.lstEnabledConditions.add(condition);
            this.updateEnabledState();
        }
    }

    /**
     * Removes a condition that is responsible for enabling this component.
     *
     * @param condition
     */
    public void removeConditionalState(IConditionalState condition) {
        if (condition != null && this.lstEnabledConditions.contains(condition)) {
            condition.removeChangeListener(this.getEnableConditionChangeHandler());
            this.lstEnabledConditions.remove(condition);
            this.updateEnabledState();
        }
    }

    /**
     * Retrieves all conditions that enable/disable this component.
     *
     * @return
     */
    protected IConditionalState[] getEnableConditions() {
        // setEnabled iterates this snapshot, not the set itself.
        return this.lstEnabledConditions.toArray(new IConditionalState[this.lstEnabledConditions.size()]);
    }

    /**
     * Is called if one of the conditions changes. This method calls setEnabled, which evaluates all conditions.
     */
    protected void updateEnabledState() {
        // Passing true lets setEnabled derive the result from the conditions alone.
        this.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every registered condition is ANDed into the requested state, so setEnabled(true) cannot
        // enable the field while any condition, such as loading, is not acceptable;
        // setEnabled(false) always disables it.
        for (IConditionalState con : this.getEnableConditions()) {
            enabled &= con.isAcceptable();
        }
        this.getArrowControl().setEnabled(enabled);
        super.setEnabled(enabled);
        if (!enabled) {
            // A disabled field never keeps its popup open.
            this.setPopupVisible(false);
        }
    }

    protected LoadingCondition getLoadingCondition() {
        if (this.loadingCondition == null) {
            this.loadingCondition = new LoadingCondition();
        }
        return this.loadingCondition;
    }

    /**
     * Sets the loading state (true = is loading, false = is not loading). During this state the progress indicator will
     * be shown and most interactions will be disabled.
     *
     * @param value
     */
    public void setLoading(boolean value) {
        if (value != this.loading) {
            // The flag is stored before the condition fires, so LoadingCondition.isAcceptable
            // already reports the new state when setEnabled re-evaluates; loading therefore
            // disables the field and hides the popup.
            this.loading = value;
            this.getLoadingCondition().stateChanged();
            // The old value is the negation because this block only runs on an actual change.
            this.firePropertyChange("loading", !this.loading, this.loading);
            if (this.loading) {
                // While loading, the wheel takes the arrow's place as the right-hand buddy and is
                // sized to a square of the field's height. Example: a 22 pixel high field gets a
                // 22 by 22 wheel with radius 22.
                Rectangle safeBounds = UIUtilities.getSafeBounds(this);
                this.ipWait.start();
                this.ipWait.setTickCount(8);
                this.ipWait.setRadius(safeBounds.height);
                this.ipWait.setPreferredSize(new Dimension(safeBounds.height, safeBounds.height));
                this.ipWait.setSize(this.ipWait.getPreferredSize());
                BuddySupport.remove(this.getArrowControl(), this);
                BuddySupport.addRight(this.ipWait, this);
            } else {
                this.ipWait.stop();
                BuddySupport.addRight(this.getArrowControl(), this);
                BuddySupport.remove(this.ipWait, this);
            }
            this.invalidate();
            this.repaint();
        }
    }

    /**
     * Retrieves the loading state.
     *
     * @return
     */
    public boolean isLoading() {
        return this.loading;
    }

    protected void installArrow() {
        BuddySupport.addRight(this.getArrowControl(), this);
    }

    /**
     * Sets the cell renderer that shall be used within the filter list.
     *
     * @param renderer
     */
    public void setCellRenderer(IFilterCellRenderer renderer) {
        this.getFilterPopup().setCellRenderer(renderer);
    }

    /**
     * Retrieves the cell renderer.
     *
     * @return
     */
    public IFilterCellRenderer getCellRenderer() {
        return this.getFilterPopup().getCellRenderer();
    }

    @Override
    public void addNotify() {
        // Listeners are attached here and detached in removeNotify, so a field outside a
        // displayable hierarchy does not react to edits, focus or clicks. The table key handler is
        // added only when the direct parent is a JTable at this moment.
        super.addNotify();
        this.getDocument().addDocumentListener(this.getLookUpDocumentHandler());
        this.addFocusListener(this.getFocusHandler());
        this.getArrowControl().addMouseListener(this.getPopupMouseHandler());
        this.addActionListener(this.getActionHandler());
        if (this.getParent() instanceof JTable) {
            this.addKeyListener(this.getTableKeyHandler());
        }
    }

    @Override
    public void removeNotify() {
        if (this.getParent() instanceof JTable) {
            this.removeKeyListener(this.getTableKeyHandler());
        }
        this.getDocument().removeDocumentListener(this.getLookUpDocumentHandler());
        this.removeFocusListener(this.getFocusHandler());
        this.getArrowControl().removeMouseListener(this.getPopupMouseHandler());
        this.removeActionListener(this.getActionHandler());
        // Hide the popup so it does not stay on screen after the field leaves its hierarchy.
        this.setPopupVisible(false);
        super.removeNotify();
    }

    protected TableKeyHandler getTableKeyHandler() {
        if (this.hndTableKey == null) {
            this.hndTableKey = new TableKeyHandler();
        }
        return this.hndTableKey;
    }

    public void setPopupVisible(boolean visible) {
        FilterPopup popup = this.getFilterPopup();
        if (visible) {
            popup.invoke(this);
        } else {
            popup.discard();
        }
    }

    public boolean isPopupVisible() {
        return this.getFilterPopup().isVisible();
    }

    public void setMaxPopupWidth(int maxWidth) {
        this.maxPopupWidth = maxWidth;
    }

    public int getMaxPopupWidth() {
        return this.maxPopupWidth;
    }

    protected ActionHandler getActionHandler() {
        if (this.hndAction == null) {
            this.hndAction = new ActionHandler();
        }
        return this.hndAction;
    }

    protected PopupMouseHandler getPopupMouseHandler() {
        if (this.hndMouse == null) {
            this.hndMouse = new PopupMouseHandler();
        }
        return this.hndMouse;
    }

    protected FocusHandler getFocusHandler() {
        if (this.hndFocus == null) {
            this.hndFocus = new FocusHandler();
        }
        return this.hndFocus;
    }

    protected DocumentHandler getLookUpDocumentHandler() {
        if (this.hndDoc == null) {
            this.hndDoc = new DocumentHandler();
        }
        return this.hndDoc;
    }

    protected ArrowComponent getArrowControl() {
        if (this.arrowComponent == null) {
            this.arrowComponent = new ArrowComponent();
        }
        return this.arrowComponent;
    }

    public void updateFilter() {
        String text = this.getText();
        this.getFilterPopup().updateFilter(text);
        // The filter is always updated; silent updates only skip the popup visibility.
        // Whitespace-only text counts as empty and closes the popup.
        if (!this.silentUpdate) {
            if (text != null && text.trim().length() > 0) {
                this.setPopupVisible(true);
            } else {
                this.setPopupVisible(false);
            }
        }
    }

    protected FilterPopup getFilterPopup() {
        if (this.popup == null) {
            this.popup = new FilterPopup();
        }
        return this.popup;
    }

    /**
     * Sets the filter used to match and render the items of this lookup field.
     *
     * @param filter
     */
    @SuppressWarnings("unchecked")
    public void setFilter(ILookupFilter filter) {
        this.getFilterPopup().setFilter(filter);
    }

    /**
     * Retrieves the filter.
     *
     * @return
     */
    public ILookupFilter getFilter() {
        return this.getFilterPopup().getFilter();
    }

    /**
     * Checks whether the item is contained in the lookup filter list
     *
     * @param value
     * @return
     */
    public boolean containsItem(O value) {
        return this.getFilterPopup().containsItem(value);
    }

    /**
     * Adds a list of items.
     *
     * @param items
     */
    public void addItems(List<O> items) {
        this.getFilterPopup().addItems(items);
    }

    /**
     * Adds the given items.
     *
     * @param item
     */
    public void addItem(O... item) {
        this.getFilterPopup().addItem(item);
    }

    /**
     * Removes the given items from the list of items.
     *
     * @param item
     */
    public void removeItem(O... item) {
        this.getFilterPopup().removeItem(item);
    }

    /**
     * Removes a list of items from this field.
     *
     * @param items
     */
    public void removeItems(List<O> items) {
        this.getFilterPopup().removeItems(items);
    }

    /**
     * Removes all items from the items list
     */
    public void removeAllItems() {
        this.getFilterPopup().removeAllItems();
    }

    /**
     * Retrieves the number of items in the list.
     *
     * @return
     */
    public int getItemCount() {
        return this.getFilterPopup().getItemCount();
    }

    /**
     * Retrieves the item at the given index
     *
     * @param index
     * @return
     */
    public O getItemAt(int index) {
        return this.getFilterPopup().getItemAt(index);
    }

    @Override
    public void setText(String t) {
        // Only a real change goes through. silentUpdate is raised around it so the document
        // listener still refilters the list but neither opens nor closes the popup for text set by
        // code.
        if (!this.getText().equals(t)) {
            this.silentUpdate = true;
            super.setText(t);
            this.silentUpdate = false;
        }
    }

    /**
     * Sets the selected value and updates the text accordingly.
     *
     * @param aValue
     */
    public void setValue(O aValue) {
        // The check is by identity, so an equal but distinct object is still applied and fires
        // events, while the same instance does nothing. The field's own ActionHandler ignores the
        // action fired here, so it does not set the popup's selection in place of this value.
        if (this.value != aValue) {
            this.value = aValue;
            this.setText(this.getFilter().toString(this.value));
            // Narrows the list to the entries matching the value's text.
            this.getFilter().setFilter(this.getFilter().toString(this.value));
            // Caret at the end, then moved to 0, leaves the whole text selected, so typing
            // replaces it.
            this.setCaretPosition(this.getText().length());
            this.moveCaretPosition(0);
            this.fireStateChanged();
            this.valueChanging = true;
            this.fireActionPerformed();
            this.valueChanging = false;
        }
    }

    public O getValue() {
        return this.value;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Painting uses a copy so the antialiasing hint does not leak into the shared Graphics;
        // the copy must be disposed afterwards.
        Graphics2D gg = (Graphics2D) g.create();
        gg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(gg);
        gg.dispose();
    }

    /**
     * Checks whether the current text matches at least one entry in the list.
     *
     * @return
     */
    public boolean matchesText() {
        return this.getFilterPopup().containsMatch();
    }

    /**
     * With nothing selected in the list the value becomes null.
     */
    protected void applySelectedValue() {
        O selectedValue = this.getFilterPopup().getSelectedValue();
        this.setValue(selectedValue);
        this.setPopupVisible(false);
        this.requestFocusInWindow();
        this.selectAll();
    }

    /**
     * Action Handler
     */
    protected class ActionHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!CoreLookUpField.this.valueChanging) {
                applySelectedValue();
            }
        }
    }

    /**
     * Action that picks the selected value
     */
    protected class FilterListSelectAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            applySelectedValue();
        }
    }

    /**
     * Invoke action
     */
    protected class OpenPopupAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            CoreLookUpField.this.setPopupVisible(true);
        }
    }

    /**
     * Key action handling of the key down event
     */
    protected class SelectNextItemAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
            // While the popup is hidden, the first Down only opens it and leaves the selection
            // alone.
            if (!filterPopup.isVisible()) {
                CoreLookUpField.this.setPopupVisible(true);
            } else {
                CoreXList filterList = filterPopup.getFilterList();
                int index = filterList.getSelectedIndex();
                // No selection gives -1, so the first press after opening selects index 0; past
                // the last entry it wraps. Example: with 5 entries, index 4 becomes 5, out of
                // range, so 0 is selected.
                index++;
                if (index >= 0 && index < filterList.getModel().getSize()) {
                    filterList.setSelectedIndex(index);
                    filterList.ensureIndexIsVisible(index);
                } else if (filterList.getModel().getSize() > 0) {
                    filterList.setSelectedIndex(0);
                    filterList.ensureIndexIsVisible(0);
                }
            }
        }
    }

    /**
     * Key action handling of the key up event
     */
    protected class SelectPreviousItemAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
            // Unlike Down, Up opens the popup and moves the selection in the same press.
            if (!filterPopup.isVisible()) {
                CoreLookUpField.this.setPopupVisible(true);
            }
            CoreXList filterList = filterPopup.getFilterList();
            if (filterList.getModel().getSize() > 0) {
                int index = filterList.getSelectedIndex();
                index--;
                // Wraps to the last entry from the first or from no selection. Example: with 5
                // entries, index 0 or -1 becomes 4.
                if (index < 0) {
                    index = filterList.getModel().getSize() - 1;
                    filterList.setSelectedIndex(index);
                    filterList.ensureIndexIsVisible(index);
                } else {
                    filterList.setSelectedIndex(index);
                    filterList.ensureIndexIsVisible(index);
                }
            }
        }
    }

    /**
     * Key action handling of the end key event
     */
    protected class SelectLastItemAction extends AbstractAction {
        private Action parent;

        /**
         * Creates an instance of type SelectLastItemAction.
         *
         * @param parent
         */
        public SelectLastItemAction(Action parent) {
            this.parent = parent;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // End selects the last entry only while the popup shows; otherwise the field's
            // original End action runs, if there was one.
            if (CoreLookUpField.this.isPopupVisible()) {
                FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
                if (!filterPopup.isVisible()) {
                    CoreLookUpField.this.setPopupVisible(true);
                }
                CoreXList filterList = filterPopup.getFilterList();
                if (filterList.getModel().getSize() > 0) {
                    int index = filterList.getModel().getSize() - 1;
                    filterList.setSelectedIndex(index);
                    filterList.ensureIndexIsVisible(index);
                }
            } else {
                if (this.parent != null) {
                    this.parent.actionPerformed(e);
                }
            }
        }
    }

    /**
     * Key action handling of the home key event
     */
    protected class SelectFirstItemAction extends AbstractAction {
        private Action parent;

        /**
         * Creates an instance of type SelectFirstItemAction.
         *
         * @param parent
         */
        public SelectFirstItemAction(Action parent) {
            this.parent = parent;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same rule as End: Home selects the first entry only while the popup shows.
            if (CoreLookUpField.this.isPopupVisible()) {
                FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
                if (!filterPopup.isVisible()) {
                    CoreLookUpField.this.setPopupVisible(true);
                }
                CoreXList filterList = filterPopup.getFilterList();
                if (filterList.getModel().getSize() > 0) {
                    int index = 0;
                    filterList.setSelectedIndex(index);
                    filterList.ensureIndexIsVisible(index);
                }
            } else {
                if (this.parent != null) {
                    this.parent.actionPerformed(e);
                }
            }
        }
    }

    /**
     * The key handler for a move to previous page event
     */
    protected class SelectPreviousPageAction extends AbstractAction {
        /**
         * The event forwarding
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
            if (!filterPopup.isVisible()) {
                CoreLookUpField.this.setPopupVisible(true);
            }
            CoreXList filterList = filterPopup.getFilterList();
            // A synthetic Page Up press is handed to the list so its own bindings do the paging;
            // no page arithmetic happens here.
            KeyEvent ke = new KeyEvent(filterList, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_PAGE_UP,
                    KeyEvent.CHAR_UNDEFINED);
            SwingSafeMethodInvoker.invokeLater(filterList, "processEvent").with(AWTEvent.class, ke).execute();
        }
    }

    /**
     * The key handler for a move to next page event
     */
    protected class SelectNextPageAction extends AbstractAction {
        /**
         * The event forwarding
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            FilterPopup filterPopup = CoreLookUpField.this.getFilterPopup();
            if (!filterPopup.isVisible()) {
                CoreLookUpField.this.setPopupVisible(true);
            }
            CoreXList filterList = filterPopup.getFilterList();
            // Same as the previous page action, with Page Down.
            KeyEvent ke = new KeyEvent(filterList, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_PAGE_DOWN,
                    KeyEvent.CHAR_UNDEFINED);
            SwingSafeMethodInvoker.invokeLater(filterList, "processEvent").with(AWTEvent.class, ke).execute();
        }
    }

    protected class PopupMouseHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicks toggle the popup only while the field is enabled, so a disabled or loading
            // field cannot open it from the arrow.
            if (CoreLookUpField.this.isEnabled()) {
                CoreLookUpField.this.setPopupVisible(!CoreLookUpField.this.isPopupVisible());
            }
        }
    }

    public class ArrowComponent extends JComponent {
        public static final int MAX_WIDTH = 8;
        public static final int MAX_HEIGHT = 4;

        /**
         * Creates an instance of type ArrowComponent.
         */
        public ArrowComponent() {
            this.setOpaque(false);
            // The arrow carries the combobox's doNotCancelPopup marker, so pressing it does not
            // close the popup before the click handler runs; the toggle then closes it instead of
            // closing and reopening it.
            JComboBox box = new JComboBox();
            Object preventHide = box.getClientProperty("doNotCancelPopup");
            this.putClientProperty("doNotCancelPopup", preventHide);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(16, 16);
        }

        @Override
        public Dimension getMinimumSize() {
            return this.getPreferredSize();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            Rectangle bounds = UIUtilities.getSafeBounds(this);
            // Centres the 8 by 4 arrow. Example: in a 16 by 16 area it is drawn at offset 4, 6.
            int x = bounds.x + (bounds.width - MAX_WIDTH) / 2;
            int y = bounds.y + (bounds.height - MAX_HEIGHT) / 2;
            g2d.translate(x, y);
            g2d.setColor(this.isEnabled() ? Color.BLACK : Color.GRAY);
            g2d.fill(new DownArrow(ArrowComponent.MAX_WIDTH, ArrowComponent.MAX_HEIGHT));
            // Translate back because g belongs to the caller and is reused for later painting.
            g2d.translate(-x, -y);
        }
    }

    public class DownArrow extends Path2D.Float {
        public DownArrow(float width, float height) {
            super();
            // A triangle pointing down: flat top edge from 0 to width, apex at half the width and
            // full height.
            this.moveTo(0, 0);
            this.lineTo(width, 0);
            this.lineTo(width / 2, height);
            this.lineTo(0, 0);
            this.closePath();
        }
    }

    protected class DocumentHandler implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            CoreLookUpField.this.updateFilter();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            CoreLookUpField.this.updateFilter();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            CoreLookUpField.this.updateFilter();
        }
    }

    protected class FocusHandler extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            // Temporary losses and focus moving into the popup are ignored; any other loss
            // commits. The selected entry wins, then the first match; with no match the value is
            // cleared.
            if (!e.isTemporary() && !UIUtilities.isOwnedBy(e.getOppositeComponent(), CoreLookUpField.this.getFilterPopup())) {
                if (CoreLookUpField.this.getFilterPopup().containsMatch()) {
                    O value = CoreLookUpField.this.getFilterPopup().getSelectedValue();
                    if (value == null) {
                        value = CoreLookUpField.this.getFilterPopup().getFirstMatch();
                    }
                    CoreLookUpField.this.setValue(value);
                } else {
                    CoreLookUpField.this.setValue(null);
                }
                CoreLookUpField.this.setPopupVisible(false);
            }
        }
    }

    public class ListMouseHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Commits on mouse press, not on click. The point is in list coordinates because this
            // listener sits on the filter list.
            CoreLookUpField.this.getFilterPopup().setItemSelectedAt(e.getPoint());
            CoreLookUpField.this.setValue(CoreLookUpField.this.getFilterPopup().getSelectedValue());
            CoreLookUpField.this.setPopupVisible(false);
            CoreLookUpField.this.requestFocusInWindow();
            CoreLookUpField.this.selectAll();
        }
    }

    /**
     * The popup menu
     */
    protected class FilterPopup extends JPopupMenu {
        private CoreXList lstFilter;
        private FilterableListModel mdlFilter;
        private int visibleRowCount = 12;
        private CoreScrollPane scrollPane;
        private ListMouseHandler hndMouse;

        public FilterPopup() {
            this.setName("LookupField.Popup");
            this.setLayout(new BorderLayout());
            this.scrollPane = new CoreScrollPane(this.getFilterList());
            this.add(scrollPane);
            // Not focusable, so the text field keeps focus and typing continues while the popup is
            // open.
            this.setFocusable(false);
            // The filter is set before the renderer because setCellRenderer hands the current
            // filter to the renderer.
            this.setFilter(new StringFilter());
            this.setCellRenderer(new StringListCellRenderer());
            JComboBox box = new JComboBox();
            Object preventHide = box.getClientProperty("doNotCancelPopup");
            this.putClientProperty("doNotCancelPopup", preventHide);

        }

        /**
         * Returns <code>true</code> if the current item set in this filter menu matches at least one list entry
         */
        public boolean containsMatch() {
            String filter = this.getFilter().getFilter();
            if (filter != null) {
                // Only '*' is stripped, so a filter of nothing but asterisks counts as empty.
                // Example: "**" never counts as a match, while "?" can.
                filter = filter.replace("*", "");
            }
            return filter != null && filter.trim().length() > 0 && this.getFilteredListModel().getSize() > 0;
        }

        /**
         * Retrieves the number of matches.
         *
         * @return
         */
        public int getMatchCount() {
            return this.getFilteredListModel().getSize();
        }

        /**
         * Retrieves the initial match.
         *
         * @return
         */
        public O getFirstMatch() {
            ILookupFilter filter = this.getFilter();
            String value = filter.getFilter();
            O match = null;
            // A blank filter gives null even when the list has entries.
            if (value != null && value.trim().length() > 0) {
                match = this.getMatchCount() > 0 ? (O) this.getFilteredListModel().getElementAt(0) : null;
            }
            return match;
        }

        /**
         * Retrieves the selected item
         *
         * @return
         */
        public O getSelectedValue() {
            O selectedValue = null;
            CoreXList list = this.getFilterList();
            int index = list.getSelectedIndex();
            // Null when nothing is selected.
            if (index >= 0 && index < list.getModel().getSize()) {
                selectedValue = (O) list.getModel().getElementAt(index);
            }
            return selectedValue;
        }

        @Override
        public void addNotify() {
            super.addNotify();
            this.getFilterList().addMouseListener(this.getListMouseHandler());
        }

        @Override
        public void removeNotify() {
            this.getFilterList().removeMouseListener(this.getListMouseHandler());
            super.removeNotify();
        }

        protected ListMouseHandler getListMouseHandler() {
            if (this.hndMouse == null) {
                this.hndMouse = new ListMouseHandler();
            }
            return this.hndMouse;
        }

        /**
         * Sets a cell renderer that can handle text modifications
         *
         * @param renderer
         */
        public void setCellRenderer(IFilterCellRenderer renderer) {
            if (renderer != null) {
                renderer.setFilter(this.getFilter());
            }
            this.getFilterList().setCellRenderer(renderer);
        }

        /**
         * Retrieves the cell renderer
         *
         * @return
         */
        public IFilterCellRenderer getCellRenderer() {
            IFilterCellRenderer renderer = null;
            ListCellRenderer cellRenderer = this.getFilterList().getCellRenderer();
            if (cellRenderer instanceof IFilterCellRenderer) {
                renderer = (IFilterCellRenderer) cellRenderer;
            }
            return renderer;
        }

        /**
         * Modifies the visible row count.
         *
         * @param value
         */
        public void setVisibleRowCount(int value) {
            // Zero, negative values and the current value are ignored.
            if (value != this.visibleRowCount && value > 0) {
                this.visibleRowCount = value;
                this.updateSize();
            }
        }

        /**
         * Retrieves the visible row count.
         *
         * @return
         */
        public int getVisibleRowCount() {
            return this.visibleRowCount;
        }

        protected void updateSize() {
            CoreXList filterList = this.getFilterList();
            int minWidth = CoreLookUpField.this.getWidth();
            FilterableListModel model = this.getFilteredListModel();
            @SuppressWarnings("unchecked")
            ListCellRenderer cellRenderer = filterList.getCellRenderer();
            // Width is the larger of the field width and the widest rendered cell plus 10, capped
            // by getMaxPopupWidth; the cap wins even over the field width. Example: field 180 and
            // widest cell 300 give 310, capped to 250. Every entry of the filtered model is
            // rendered on each call, and this runs on every filter change.
            int width = minWidth;
            for (int index = 0; index < model.getSize(); index++) {
                Dimension size = cellRenderer
                        .getListCellRendererComponent(filterList, filterList.getModel().getElementAt(index), index, false, false)
                        .getPreferredSize();
                width = Math.max(width, size.width + 10);
            }
            Dimension size = filterList.getPreferredSize();
            size.width = Math.min(width, CoreLookUpField.this.getMaxPopupWidth());
            int modelSize = model.getSize();
            // Rows shown lie between 1 and the visible row count, plus one spare row and 8 pixels.
            // Example: row height 16, 20 matches and 12 visible rows give 16 * 13 + 8 = 216; an
            // empty list still gets 16 * 2 + 8 = 40.
            modelSize = Math.max(modelSize, 1);
            int rowCount = Math.min(modelSize, this.getVisibleRowCount());
            size.height = (filterList.getRowHeight() * (rowCount + 1)) + 8;
            Rectangle viewRect = this.scrollPane.getViewport().getViewRect();
            Dimension scrollSize = this.scrollPane.getViewport().getSize();
            int insetWidth = scrollSize.width - viewRect.width;
            int insetHeight = scrollSize.height - viewRect.height;
            size = new Dimension(size.width + insetWidth, size.height + insetHeight);
            this.scrollPane.setPreferredSize(size);
            this.pack();
        }

        protected CoreXList getFilterList() {
            if (this.lstFilter == null) {
                this.lstFilter = new CoreXList(this.getFilteredListModel());
                this.lstFilter.setName("LookupField.popupFilterList");
                // The prototype value fixes the row height from a single "M" cell instead of
                // measuring every entry; the renderer draws such a value through toString.
                this.lstFilter.setPrototypeCellValue(new ListCellPrototypeValue("M"));
                // An empty tooltip registers the list with the tooltip manager, which lets
                // per-cell tooltips from the renderer appear.
                this.lstFilter.setToolTipText("");
            }
            return this.lstFilter;
        }

        protected FilterableListModel getFilteredListModel() {
            if (this.mdlFilter == null) {
                this.mdlFilter = new FilterableListModel();
                // The wrapped model is created as a CollectionsListModel; the item methods below
                // cast to it.
                CollectionsListModel<O> model = new CollectionsListModel<O>();
                this.mdlFilter.setModel(model);
            }
            return this.mdlFilter;
        }

        public void invoke(Component parent) {
            // invoke never shows a popup with no matches. A parent that is not displayable is
            // skipped because getLocationOnScreen needs it on screen.
            if (this.getFilteredListModel().getSize() > 0) {
                if (parent != null && parent.isDisplayable()) {
                    this.setInvoker(parent);
                    this.updateSize();
                    this.pack();
                    Point pos = parent.getLocationOnScreen();
                    // Placed directly below the parent with left edges aligned.
                    this.setLocation(pos.x, pos.y + parent.getHeight());
                    this.setVisible(true);
                }
            }
        }

        @Override
        public void setVisible(boolean b) {
            super.setVisible(b);
        }

        public void discard() {
            this.setVisible(false);
        }

        public void updateFilter(String value) {
            IFilterable filter = this.getFilteredListModel().getFilter();
            // Only an ILookupFilter receives the text; any other filter leaves the list unchanged.
            if (filter != null && filter instanceof ILookupFilter) {
                ((ILookupFilter) filter).setFilter(value);
                this.getFilteredListModel().updateFilter();
                this.updateSize();
                this.getFilterList().invalidate();
                this.getFilterList().repaint();
                LoggerUtilities.LOGGER.debug("Has " + this.getFilteredListModel().getSize() + " matches");
                // The first match is preselected so Enter or leaving the field commits it.
                if (this.getFilteredListModel().getSize() > 0) {
                    this.getFilterList().setSelectedIndex(0);
                }
            }
        }

        public void setFilter(ILookupFilter filter) {
            this.getFilteredListModel().setFilter(filter);
            IFilterCellRenderer cellRenderer = this.getCellRenderer();
            if (cellRenderer != null) {
                cellRenderer.setFilter(filter);
            }
        }

        @SuppressWarnings("unchecked")
        public ILookupFilter getFilter() {
            return (ILookupFilter) this.getFilteredListModel().getFilter();
        }

        @SuppressWarnings("unchecked")
        public void addItems(List<O> items) {
            CollectionsListModel model = (CollectionsListModel) this.getFilteredListModel().getModel();
            if (model != null) {
                model.addItems(items);
                this.updateSize();
            }
        }

        public void addItem(O... item) {
            this.addItems(Arrays.asList(item));
        }

        @SuppressWarnings("unchecked")
        public void removeItems(List<O> items) {
            CollectionsListModel model = (CollectionsListModel) this.getFilteredListModel().getModel();
            if (model != null) {
                model.removeItems(items);
            }
        }

        public void removeItem(O... item) {
            this.removeItems(Arrays.asList(item));
        }

        protected void removeAllItems() {
            CollectionsListModel model = (CollectionsListModel) this.getFilteredListModel().getModel();
            if (model != null) {
                model.clear();
                this.updateSize();
            }
        }

        /**
         * Selects the item at the given point (in filter list coordinates)
         *
         * @param point
         */
        public void setItemSelectedAt(Point point) {
            CoreXList list = this.getFilterList();
            // locationToIndex gives the nearest cell for points below the last row and -1 for an
            // empty list, which clears the selection.
            int index = list.locationToIndex(point);
            list.setSelectedIndex(index);
        }

        /**
         * Checks whether the item is contained in the lookup filter list
         *
         * @param value
         * @return
         */
        @SuppressWarnings("unchecked")
        public boolean containsItem(O value) {
            // Checks all items, not only those matching the current filter.
            return ((CollectionsListModel) this.getFilteredListModel().getModel()).contains(value);
        }

        /**
         * Retrieves the number of items in the list.
         *
         * @return
         */
        public int getItemCount() {
            // Counts only entries matching the current filter; getItemAt indexes the same filtered
            // list.
            return this.getFilteredListModel().getSize();
        }

        /**
         * Retrieves the item at the given index
         *
         * @param index
         * @return
         */
        public O getItemAt(int index) {
            return (O) this.getFilteredListModel().getElementAt(index);
        }
    }

    /**
     * An abstract wildcard filter implementation
     *
     * @param <O>
     *            The data type the implementation is able to filter.
     */
    public static abstract class AbstractLookupFilter<O> implements ILookupFilter<O> {
        private String filter;

        @Override
        public void setFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public String getFilter() {
            return this.filter;
        }

        /**
         * Surrounds the given filter text with * if it does not already contain * or ?; an empty or missing filter
         * becomes *.
         *
         * @param filter
         * @return
         */
        protected String applyFilterModifications(String filter) {
            String text = filter;
            if (text == null) {
                text = "";
            }
            // Plain text becomes a contains-match, text with a wildcard is used as written, and
            // empty or null matches everything. Examples: "ab" gives "*ab*", "a?c" stays and
            // matches only three-character texts, "" gives "*".
            if (text.length() > 0) {
                if (!text.contains("*") && !text.contains("?")) {
                    text = "*" + text + "*";
                }
            } else {
                text = "*";
            }
            return text;
        }

        /**
         * Checks whether the value matches the text.
         *
         * @param value
         * @return
         */
        protected boolean matches(O value) {
            boolean matches = true;
            String filter = this.applyFilterModifications(this.getFilter());
            if (filter != null && filter.trim().length() > 0) {
                String text = this.toString(value);
                if (text != null) {
                    // Both sides are lowercased, so matching ignores case, and String.matches
                    // needs the whole text to fit the pattern. A value whose text is null never
                    // matches.
                    matches = text.toLowerCase().matches(StringUtils.wildcardToRegex(filter.toLowerCase()));
                } else {
                    matches = false;
                }
            }
            return matches;
        }

        public boolean include(O value) {
            return this.matches(value);
        }

        public boolean exclude(O value) {
            // Nothing is ever excluded; filtering relies on include alone.
            return false;
        }
    }

    /**
     * An example filter that can be used to filter {@link String}s stored in lists. The text representation of a string
     * value is simply the string itself.
     */
    public static class StringFilter extends AbstractLookupFilter<String> {
        public StringFilter() {
            super();
        }

        @Override
        public String toString(String value) {
            return value;
        }
    }

    /**
     * A simpler abstract filter that render a textual representation of the represented value.
     */
    public static abstract class AbstractFilterCellRenderer extends DefaultListCellRenderer implements IFilterCellRenderer {
        private ILookupFilter filter;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String text = "";
            if (value instanceof ListCellPrototypeValue) {
                text = value.toString();
            } else {
                text = value == null ? "" : this.getFilter().toString(value);
            }
            // The filter's text is passed on instead of the value so the default renderer shows
            // it; a null value renders as an empty string.
            super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            this.setFont(list.getFont());
            // Opaque only when selected, so unselected rows show the popup's background.
            this.setOpaque(isSelected);
            return this;
        }

        @Override
        public void setFilter(ILookupFilter filter) {
            this.filter = filter;
        }

        @Override
        public ILookupFilter getFilter() {
            return filter;
        }
    }

    /**
     * A string cell renderer
     */
    public static class StringListCellRenderer extends AbstractFilterCellRenderer implements IFilterCellRenderer {
        /**
         * Creates an instance of type StringListCellRenderer.
         */
        public StringListCellRenderer() {
            super();
            // The font is cleared here; the list's font is applied on each render.
            this.setFont(null);
        }
    }

    /**
     * A listener that forwards movement keys to the filter menu when the field is placed inside a table.
     */
    protected class TableKeyHandler implements KeyListener {
        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Only these keys without modifiers are handled. Key listeners run before key
            // bindings, so consuming the event keeps the table, and the field's own bindings, from
            // acting on it a second time.
            if ((e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN//
                    || e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_HOME//
                    || e.getKeyCode() == KeyEvent.VK_END) && e.getModifiers() == 0) {
                ActionMap am = CoreLookUpField.this.getActionMap();
                Action action = null;
                if (e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN
                        || e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                    // Home, End and the page keys are taken only while the popup shows; their
                    // action is looked up through the focused input map, so it follows the
                    // bindings set in the constructor.
                    if (CoreLookUpField.this.isPopupVisible()) {
                        InputMap im = CoreLookUpField.this.getInputMap(WHEN_FOCUSED);
                        Object key = im.get(KeyStroke.getKeyStroke(e.getKeyCode(), 0));
                        action = am.get(key);
                        e.consume();
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    // Up and Down are always taken and open the popup if needed.
                    action = am.get("Popup.SelectPrevious");
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    action = am.get("Popup.SelectNext");
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter commits only while the popup shows; otherwise it is left to the table.
                    if (CoreLookUpField.this.isPopupVisible()) {
                        CoreLookUpField.this.applySelectedValue();
                        e.consume();
                    }
                }
                if (action != null) {
                    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Reacts on changes of conditional states that belongs to this component.
     */
    protected class EnableConditionChangeHandler implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            CoreLookUpField.this.updateEnabledState();
        }
    }

    protected class LoadingCondition extends AbstractConditionalState {
        @Override
        public boolean isAcceptable() {
            // Acceptable only while not loading, which is how setLoading disables the field.
            return !CoreLookUpField.this.isLoading();
        }

        /**
         * Forces to notify all listeners that the condition state changed.
         */
        protected void stateChanged() {
            this.fireStateChanged();
        }
    }

    /**
     * <p>
     * A list model that is intended to be used with the lookup field.
     * </p>
     * <p>
     * This list model stores the contained elements directly in an {@link ArrayList}.
     * </p>
     */
    @SuppressWarnings("serial")
    public class CollectionsListModel<O> extends AbstractListModel<O> {
        private final List<O> items;

        /**
         * Creates an instance of type CollectionsListModel.
         */
        public CollectionsListModel() {
            super();
            this.items = new ArrayList<O>();
        }

        /**
         * Creates an instance of type CollectionsListModel.
         *
         * @param items
         */
        public CollectionsListModel(List<O> items) {
            super();
            // Copies the given list, so later changes to it do not reach the model.
            this.items = new ArrayList<O>(items);
        }

        /**
         * Adds a list of items.
         *
         * @param items
         */
        public void addItems(List<O> items) {
            int oldSize = this.items.size();
            this.items.addAll(items);
            // One interval covers the appended entries. Example: 3 items plus 2 gives 3 to 4.
            this.fireIntervalAdded(this, oldSize, this.items.size() - 1);
        }

        /**
         * Removes all elements in the list.
         */
        public void clear() {
            // An empty list fires nothing.
            if (this.items.size() > 0) {
                int oldSize = this.items.size();
                this.items.clear();
                this.fireIntervalRemoved(this, 0, oldSize - 1);
            }
        }

        @Override
        public int getSize() {
            return this.items.size();
        }

        @Override
        public O getElementAt(int index) {
            return this.items.get(index);
        }

        protected void removeItems(List<O> values) {
            NumberSequenceGroup sequence = new NumberSequenceGroup();
            // Indices are collected before removeAll because removal shifts positions. indexOf
            // finds only the first occurrence, while removeAll drops every equal element.
            // Listeners receive changed ranges at the old positions, not removal events.
            for (O value : values) {
                int index = this.items.indexOf(value);
                if (index > -1) {
                    sequence.add(index);
                }
            }
            this.items.removeAll(values);
            List<NumberSequenceGroup.Range> groups = sequence.getGroups();
            for (NumberSequenceGroup.Range range : groups) {
                this.fireContentsChanged(this, range.getFrom(), range.getTo());
            }
        }

        public boolean contains(O value) {
            return this.items.contains(value);
        }
    }

    /**
     * A list cell renderer that uses a lookup filter for the text representation of the values.
     */
    public static interface IFilterCellRenderer extends ListCellRenderer<Object> {
        /**
         * Sets the filter that is used to get the text representation of the value.
         *
         * @param filter
         */
        void setFilter(ILookupFilter filter);

        /**
         * Retrieves the set filter.
         *
         * @return
         */
        ILookupFilter getFilter();
    }

    /**
     * A filter that implements a text pattern filter
     */
    public static interface ILookupFilter<O> extends IFilterable<O> {
        /**
         * Sets the filter text that is matched against the text representation of the values.
         *
         * @param filter
         */
        public void setFilter(String filter);

        /**
         * Retrieves the filter text.
         *
         * @return
         */
        public String getFilter();

        /**
         * The text representation of the value given.
         *
         * @param value
         * @return
         */
        String toString(O value);
    }
}
