/*
 * Shows a model's filtered values in an undecorated, always-on-top Window owned by the text
 * field's window, placed just below the field. Setting a field registers a FieldHandler on the
 * field and a WindowHandler on its window. Setting a model registers this object as the model's
 * change listener. Each model change refreshes the list through applyFilter, then either packs and
 * shows the popup or hides it. Navigation keys typed in the field move the list highlight, and a
 * click on the list or Enter writes the chosen item back into the model.
 */
package core.ui.autoComplete;

import core.ui.CoreShadowedScrollPane;
import core.ui.CoreXList;
import core.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class AutoCompletePopup implements ChangeListener {
	protected static Logger logger = Logger.getLogger(AutoCompletePopup.class);
	
	private CoreXList lstValues;
	private CoreShadowedScrollPane spnValues;
	private JTextField field;
	private IAutoCompleteModel model;
	/**
	 * Upper limit in pixels that pack applies to the popup height.
	 */
	private int maxHeight = 200;
	/**
	 * Used by adjustToFitOnScreen: if fewer pixels than this are left below the popup's top edge,
	 * the popup flips above the field; otherwise its height is cut to this value.
	 */
	private int minHeight = 100;
	private WindowHandler hndWindow;
	private FieldHandler hndField;
	private ListSelectionHandler hndListSelection;
	/**
	 * Set while forwarded navigation keys move the list selection, so ListSelectionHandler does
	 * not treat those moves as a choice and close the popup.
	 */
	private boolean ignoreSelectionChange = false;
	private Window popupWindow;
	private AutoCompletePopupListCellRenderer cellRenderer;
	
	
	/**
	 * Registers listeners on the field and, if the field already sits in a window, creates the
	 * popup window; with no window yet, the later "ancestor" property change creates it.
	 */
	public AutoCompletePopup(JTextField field) {
		setField(field);
	}
	
	
	public AutoCompletePopup(JTextField field, IAutoCompleteModel model) {
		this(field);
		setAutoCompleteModel(model);
	}

	
	/**
	 * Replaces the model-aware renderer, so display strings are used only if the new renderer
	 * looks them up itself.
	 */
	public void setListCellRenderer(ListCellRenderer render) {
		getValuesListPane().setCellRenderer(render);
	}
	
	
	public void setIgnoreSelectionChange(boolean ignoreSelectionChange) {
		this.ignoreSelectionChange = ignoreSelectionChange;
	}
	
	
	public boolean isIgnoringSelectionChanges() {
		return ignoreSelectionChange;
	}
	
	
	protected Window getPopupWindow() {
		return popupWindow;
	}
	
	

	/**
	 * init adds the shared scroll pane to the new window. A Swing component has one parent, so
	 * adding it here takes it out of any previous popup window, which is disposed.
	 */
	protected void setPopupWindow(Window win) {
		if(this.popupWindow != null) {
			this.popupWindow.dispose();
		}
		this.popupWindow = win;
		init();
	}
	
	
	/**
	 * This detaches everything in a fixed order: the list listener, then the field and window
	 * listeners, then the model change listener. The popup window is emptied and disposed.
	 */
	public void discard() {
		getValuesListPane().removeListSelectionListener(getListSelectionHandler());
		setField(null);
		setAutoCompleteModel(null);
		if(getPopupWindow()!= null) {
			getPopupWindow().removeAll();
			getPopupWindow().dispose();
		}
	}
	
	
	/**
	 * Handlers are created once and reused because Swing removes a listener by matching the
	 * registered instance; a fresh instance would not be removed.
	 */
	protected WindowHandler getWindowHandler() {
		if(hndWindow == null) {
			hndWindow = new WindowHandler();
		}
		return hndWindow;
	}
	
	
	protected FieldHandler getFieldHandler() {
		if(hndField == null) {
			hndField = new FieldHandler();
		}
		return hndField;
	}
	
	
	/**
	 * Runs each time a new popup window is set, moving the single shared scroll pane into it.
	 */
	protected void init() {
		if(getPopupWindow() != null) {
			getPopupWindow().setLayout(new BorderLayout());
			getPopupWindow().add(getValuesScrollPane(), BorderLayout.CENTER);
			getPopupWindow().setAlwaysOnTop(true);
			
		}
		
	}
	
	
	/**
	 * The scroll pane and list are built once and carried over to each new popup window.
	 */
	protected CoreShadowedScrollPane getValuesScrollPane() {
		if(spnValues == null) {
			spnValues = new CoreShadowedScrollPane(getValuesListPane());
			spnValues.setBorder(new LineBorder(Color.LIGHT_GRAY));
		}
		return spnValues;
	}
	
	
	protected ListSelectionHandler getListSelectionHandler() {
		if(hndListSelection == null) {
			hndListSelection = new ListSelectionHandler();
		}
		return hndListSelection;
	}
	
	
	protected AutoCompletePopupListCellRenderer getListCellRenderer() {
		if(cellRenderer == null) {
			cellRenderer = new AutoCompletePopupListCellRenderer();
		}
		return cellRenderer;
	}
	
	@SuppressWarnings("unchecked")
	protected CoreXList getValuesListPane() {
		// Single selection makes one row map to one model item, and applyFilter relies on the
		// AutoCompleteListModel set here when it casts the list model back.
		if(lstValues == null) {
			lstValues = new CoreXList();
			lstValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lstValues.setModel(new AutoCompleteListModel());
			lstValues.addListSelectionListener(getListSelectionHandler());
			Font font = lstValues.getFont();
			lstValues.setFont(font.deriveFont(Font.PLAIN, 10));
			lstValues.setCellRenderer(getListCellRenderer());
		}
		return lstValues;
	}
	
	
	/**
	 * Removes exactly the handlers that configure(Window) adds; a null window, as for a field not
	 * yet in a window, is ignored.
	 */
	protected void unconfigure(Window win) {
		if(win != null) {
			win.removeWindowListener(getWindowHandler());
			win.removeWindowFocusListener(getWindowHandler());
			win.removeWindowStateListener(getWindowHandler());
			win.removeComponentListener(getFieldHandler());
		}
		
	}
	
	
	protected void unconfigure(JTextField field) {
		if(field != null) {
			// The field's current ancestor is used, so the window handlers are removed from that
			// window only.
			Window win = SwingUtilities.getWindowAncestor(field);
			
			unconfigure(win);
			
			field.removeActionListener(getFieldHandler());
			field.removeKeyListener(getFieldHandler());
			field.removeComponentListener(getFieldHandler());
			field.removePropertyChangeListener(getFieldHandler());
			field.removeFocusListener(getFieldHandler());
		}
	}
	
	
	protected void configure(Window win) {
		
		// Either branch leaves a fresh popup window owned by win; setPopupWindow disposes any
		// earlier one.
		if(win != null) {
			//Re-create the popup window if its owner changes
			if(getPopupWindow() != null && !getPopupWindow().getOwner().equals(win)) {
				unconfigure(win);
				setPopupWindow(new Window(win));
			}
			else {
				//Create popup window
				setPopupWindow(new Window(win));
			}
			
			
			win.addWindowListener(getWindowHandler());
			win.addWindowFocusListener(getWindowHandler());
			win.addWindowStateListener(getWindowHandler());
			// The FieldHandler also hears the window's moves and resizes, which hide the popup so
			// it is not left at the old screen position.
			win.addComponentListener(getFieldHandler());
			
		}
		
	}
	
	
	protected void configure(JTextField field) {
		if(field != null) {
			Window win = SwingUtilities.getWindowAncestor(field);
			
			configure(win);
			
			
			field.addActionListener(getFieldHandler());
			field.addKeyListener(getFieldHandler());
			field.addComponentListener(getFieldHandler());
			// The "ancestor" property listener lets the popup follow the field when it is added to
			// a window or moved to another one.
			field.addPropertyChangeListener(getFieldHandler());
			field.addFocusListener(getFieldHandler());
		}
	}
	
	
	public void setField(JTextField value) {
		
		// Re-registers only when the field changes. When the current field is null the branch runs
		// even for a null value, and configure(null) then does nothing.
		if(field == null || !field.equals(value)) {
			unconfigure(field);
			field = value;
			configure(field);
		}
	}
	
	
	public JTextField getField() {
		return field;
	}
	
	
	/**
	 * The renderer gets the model before applyFilter, so refreshed rows use its display strings.
	 * Switching models moves this popup's change listener; a null model detaches it, and
	 * applyFilter then does nothing.
	 */
	public void setAutoCompleteModel(IAutoCompleteModel value) {
		if(model == null || !model.equals(value)) {
			if(model != null) {
				model.removeChangeListener(this);
			}
			model = value;
			getListCellRenderer().setModel(model);
			if(model != null) {
				model.addChangeListener(this);
			}
			applyFilter();
		}
	}
	
	
	
	/**
	 * Works on the bounds pack has just set. Example: with the screen from y 0 to 1080, a popup at
	 * y 1000 with height 200 overflows; remainingHeight = 1080 - 1000 - 2 = 78, which is below
	 * minHeight 100, so the popup flips above the field. With 150 remaining it stays in place and
	 * its height becomes 100.
	 */
	protected void adjustToFitOnScreen() {
		if(getPopupWindow() != null) {
			Point pos = getField().getLocationOnScreen();
			
			Rectangle screenBounds = UIUtilities.getScreenBoundsAt(pos);
			if(screenBounds == null) {
				// Fallback when UIUtilities finds no screen at the field's position.
				screenBounds = getField().getGraphicsConfiguration().getBounds();
			}
			Rectangle bounds = getPopupWindow().getBounds();
			if(bounds.y +bounds.height > screenBounds.y+screenBounds.height) {
				int remainingHeight = (screenBounds.y + screenBounds.height) - bounds.y - 2;
				if(remainingHeight < minHeight) {
					//flip around
					bounds.y = pos.y - bounds.height - 2;
				}
				else {
					bounds.height = minHeight;
				}
			}
			else if(bounds.y < screenBounds.y) {
				bounds.y = screenBounds.y;
			}
			if(getValuesScrollPane().getVerticalScrollBar().isVisible()) {
				bounds.width += getValuesScrollPane().getHorizontalScrollBar().getPreferredSize().width/2;
			}
			
			// Keeps a 2-pixel margin at the screen's side edges. Example: on a screen from x 0 to
			// 1920, a popup at x 1800 with width 200 moves to 1920 - 200 - 2 = 1718.
			if(bounds.x < screenBounds.x) {
				bounds.x = screenBounds.x+2;
			}
			else if(bounds.x +bounds.width > screenBounds.x+screenBounds.width) {
				bounds.x =(screenBounds.x+screenBounds.width) - bounds.width - 2;
			}
			
			getPopupWindow().setBounds(bounds);
		}
	}
	
	
	
	/**
	 * Sizes the popup to the widest rendered filtered value plus hGap, and to the list height plus
	 * vGap capped at maxHeight. It is placed 2 pixels right of the field's left edge, directly
	 * under the field. Without a model it falls back to Window.pack.
	 */
	public void pack() {
		if(getPopupWindow() != null) {
			int vGap = 4;
			int hGap = 15;
			IAutoCompleteModel model = getAutoCompleteModel();
			if(model != null) {
				//measure the widest rendered value
				CoreXList lstPane=  getValuesListPane();
				
				// Stays -1 when there are no filtered values, which gives a width of 14.
				int maxWidth = -1;
				ListCellRenderer renderer = lstPane.getCellRenderer();
				int index = 0;
				for(Object value : model.getFilteredValues()) {
					// Rendering each value unselected through the list's own renderer measures the
					// text as it will be shown, display strings included.
					Component comp = renderer.getListCellRendererComponent(lstPane, value, index, false, false);
					maxWidth = Math.max(maxWidth, comp.getPreferredSize().width);
					index++;
				}
				
				Point pos = getField().getLocationOnScreen();
				Dimension size = getField().getSize();
				
				int x = pos.x + 2;
				int y = pos.y + size.height;
				
				// Example: a widest value of 120 pixels gives width 135; a list 300 pixels tall
				// gives 304, which is then capped to 200.
				int width = maxWidth+hGap;
				int height = lstPane.getPreferredSize().height + vGap;
				if(height > maxHeight) {
					height = maxHeight;
				}
				
				getPopupWindow().setSize(width, height);
				getPopupWindow().setLocation(x, y);
				
				if(height < getValuesScrollPane().getHorizontalScrollBar().getPreferredSize().height * 2) {
					//hide the horizontal scroll bar when the popup is too short for it
					getValuesScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				}
				else {
					getValuesScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				}
				
				if(width < getValuesScrollPane().getVerticalScrollBar().getPreferredSize().width * 2) {
					//hide the vertical scroll bar when the popup is too narrow for it
					getValuesScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
				}
				else {
					getValuesScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				}
				
				// Runs after size and location are set because it reads the window's current
				// bounds.
				adjustToFitOnScreen();
				
				// Re-lays the scroll pane inside the resized window; calling pack here would
				// replace the computed size.
				getPopupWindow().doLayout();
			}
			else {
				getPopupWindow().pack();
			}
		}
	}
	
	
	@SuppressWarnings({ "unchecked" })
	protected void applyFilter() {
		IAutoCompleteModel model = getAutoCompleteModel();
		if(model != null) {
			AutoCompleteListModel mdlList = (AutoCompleteListModel) getValuesListPane().getModel();
			
			mdlList.applyFilter(model.getFilter(), model.getFilteredValues());
		}
	}
	
	
	public IAutoCompleteModel getAutoCompleteModel() {
		return model;
	}
	
	
	/**
	 * Shows the popup only when a window exists and the field has focus or no field is set. It
	 * re-packs on every call, even when already visible, so size and position follow the current
	 * filter.
	 */
	public void invoke() {
		//Ensure the field has focus
		if(getPopupWindow() != null && (getField() == null || getField().hasFocus())) {
			pack();
			if(!getPopupWindow().isVisible()) {
				setVisible(true);
			}
		}
	}
	
	
	/**
	 * The popup opens only when the model has items, the filter has non-blank text and at least
	 * one value passes it. Example: a filter of " " trims to length 0, so the popup is hidden.
	 */
	public void stateChanged(ChangeEvent e) {
		applyFilter();
		IAutoCompleteModel model = getAutoCompleteModel();
		String filter = model.getFilter();
		if(model.getSize() > 0 && filter != null && filter.trim().length() > 0 && model.getFilteredItemCount() >0) {
			invoke();
		}
		else {
			setVisible(false);
		}
	}
	
	
	/**
	 * Does nothing before a popup window exists, so each handler can call it at any time.
	 */
	public void setVisible(boolean visible){ 
		if(getPopupWindow() != null) {
			getPopupWindow().setVisible(visible);
		}
	}
	
	
	protected Object getSelectedItem() {
		return getValuesListPane().getSelectedValue();
	}
	
	
	public boolean isPopupWindow(Window win) {
		return getPopupWindow() != null && getPopupWindow().equals(win);
	}
	
	
	/**
	 * A prototype makes the list give every cell the size of that one value, which also sets the
	 * preferred height that pack reads.
	 */
	public void setPrototypeCellValue(String prototypeValue) {
		getValuesListPane().setPrototypeCellValue(prototypeValue);
	}
	
	
	/**
	 * Registered on the field's window. Closing or iconifying that window, or moving focus to any
	 * window other than the popup, hides the popup.
	 */
	protected class WindowHandler implements WindowListener, WindowFocusListener, WindowStateListener {

		public void windowOpened(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			setVisible(false);
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
			setVisible(false);
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
			if(getPopupWindow() != null) {
				// The listener is on the owner, so the window that takes over decides: anything but
				// the popup, or another application (null), hides it.
				if(!getPopupWindow().equals(e.getOppositeWindow())) {
					setVisible(false);
				}
			}
		}

		public void windowGainedFocus(WindowEvent e) {
		}

		public void windowLostFocus(WindowEvent e) {
			if(getPopupWindow() != null) {
				// The listener is on the owner, so the window that takes over decides: anything but
				// the popup, or another application (null), hides it.
				if(!getPopupWindow().equals(e.getOppositeWindow())) {
					setVisible(false);
				}
			}
		}

		public void windowStateChanged(WindowEvent e) {
		}

	}
	
	
	
	/**
	 * Listens to the field, and to its window for moves and resizes. It hides the popup whenever
	 * the field's action fires or the field moves, resizes or is hidden.
	 */
	protected class FieldHandler implements ActionListener, FocusListener, ComponentListener, KeyListener, PropertyChangeListener {
		
		
	
		public void actionPerformed(ActionEvent e) {
			//Hide the popup when the field fires its action
			setVisible(false);
		}


		public void focusGained(FocusEvent e) {
			//Do nothing
		}
		
		
		/**
		 * Focus that passes into the popup window, as on a click in the list, is handed back to
		 * the field so typing continues; focus moving to any other component hides the popup. A
		 * null opposite component leaves the popup as it is.
		 */
		public void focusLost(FocusEvent e) {
			if(getPopupWindow() != null) {
				if(e.getOppositeComponent() != null) {
					if(!getPopupWindow().equals(SwingUtilities.getWindowAncestor(e.getOppositeComponent()))) {
						setVisible(false);
					}
					else {
						getField().requestFocus();
					}
				}
			}
		}


		public void componentResized(ComponentEvent e) {
			setVisible(false);
		}


		public void componentMoved(ComponentEvent e) {
			setVisible(false);
		}


		public void componentShown(ComponentEvent e) {
			//Do not respond to this
		}


		public void componentHidden(ComponentEvent e) {
			setVisible(false);
		}


		/**
		 * Ctrl+Space refreshes the list and opens the popup on demand; Escape hides it.
		 */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_SPACE) {
				if(e.isControlDown()) {
					applyFilter();
					invoke();
				}
			}
			else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				setVisible(false);
			}
			else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				int selectedIndex = getValuesListPane().getSelectedIndex();
				// -1 means no row is selected, so Enter with no selection leaves the model
				// unchanged.
				if(selectedIndex != -1) {
					getAutoCompleteModel().setItem(getSelectedItem());
				}
			}
			else if(e.getKeyCode() == KeyEvent.VK_PAGE_UP ||
					e.getKeyCode() == KeyEvent.VK_PAGE_DOWN ||
					e.getKeyCode() == KeyEvent.VK_HOME ||
					e.getKeyCode() == KeyEvent.VK_END ||
					e.getKeyCode() == KeyEvent.VK_UP ||
					e.getKeyCode() == KeyEvent.VK_DOWN) {
				//Pass to list pane
				setIgnoreSelectionChange(true);
				// The flag is set around the dispatch so arrow, page and Home/End keys only move
				// the highlight instead of choosing the item and hiding the popup. dispatchEvent
				// is processed synchronously, so clearing the flag right after is enough.
				getValuesListPane().dispatchEvent(e);
				setIgnoreSelectionChange(false);
			}
		}


		public void keyTyped(KeyEvent e) {
			//Do nothing
		}


		public void keyReleased(KeyEvent e) {
			//Do nothing
		}


		public void propertyChange(PropertyChangeEvent evt) {
			// On an "ancestor" change the window handlers move from the old ancestor's window to
			// the new one, and configure also creates a popup window owned by the new window.
			if(evt.getPropertyName().equals("ancestor")) {
				Window win = null;
				Object obj = evt.getOldValue();
				if(obj != null && obj instanceof Container) {
					win = SwingUtilities.getWindowAncestor((Container) obj);
					unconfigure(win);
				}
				obj = evt.getNewValue();
				if(obj != null&& obj instanceof Container) {
					win = SwingUtilities.getWindowAncestor((Container) obj);
					configure(win);
				}
			}
		}
		
	}
	
	
	protected class ListSelectionHandler implements ListSelectionListener {
		
		
	
		/**
		 * A click in the list sets the model's item and hides the popup. A selection made while
		 * the flag is set is ignored, and so is a cleared selection, which gives a null item.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if(!isIgnoringSelectionChanges()) {
				IAutoCompleteModel model = getAutoCompleteModel();
				if(model != null) {
					Object item = getSelectedItem();
					if(item != null) {
						model.setItem(item);
						setVisible(false);
					}
				}
			}
		}
		
		
	}

}
