/*
 * A JTable subclass that installs its own renderers and editors for booleans, strings, numbers and
 * dates, and uses a MutableTableColumnModel. Selection changes are passed on as ChangeEvents to
 * listeners kept in the component's listener list. The selection handler is attached only while
 * the table is displayable, and setSelectionModel moves it to each new model. When the table sits
 * in a viewport, its background and candy-strip support are pushed outward. Painting wraps the UI
 * delegate in PainterSupport layers. Optional row header, row footer and column footer parts are
 * bound to the table and laid out through TableUtilities.
 */
package core.ui.table;

import core.ui.CandyStrippedViewport;
import core.ui.CoreScrollPane;
import core.ui.PainterSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class CoreXTable extends JTable{

	/**
	 * One cached handler is used everywhere, so removeListSelectionListener finds the same
	 * instance that was added.
	 */
	private ListSelectionHandler hndListSelection;
	/**
	 * When true, getToolTipLocation places tips next to the mouse pointer instead of at Swing's
	 * default spot.
	 */
	private boolean tipFollowsMouse;
	private TableCandyStripSupport candyStripSupport;
	private PainterSupport painterSupport;

	/**
	 * Optional summary parts. Each setter binds its part to this table and then asks
	 * TableUtilities to lay it out.
	 */
	private ITableRowHeader rowHeader;
	private ITableRowFooter rowFooter;
	private ITableColumnFooter tableFooter;

	/**
	 * Created on first use. paintComponent calls it before and after the UI delegate paints.
	 */
	public PainterSupport getPainterSupport(){
		if (painterSupport == null){
			painterSupport = new PainterSupport();
		}
		return painterSupport;
	}

	/**
	 * JTable calls this during construction when no column model is supplied, so every default
	 * table gets a MutableTableColumnModel.
	 */
	@Override
	protected TableColumnModel createDefaultColumnModel() {
		return new MutableTableColumnModel();
	}

	public CoreXTable(){
		super();
		// init runs after JTable's own setup, so its settings override the defaults JTable
		// installed.
		init();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Selection changes become change events only while the table is displayable. removeNotify
		// undoes this.
		getSelectionModel().addListSelectionListener(getListSelectionHandler());
	}

	@Override
	public void removeNotify() {
		getSelectionModel().removeListSelectionListener(getListSelectionHandler());
		super.removeNotify();
	}

	/**
	 * The first call comes from the JTable constructor when no model exists yet, hence the null
	 * check. The handler is added only if the table is displayable; otherwise addNotify adds it
	 * later, so it is never attached twice.
	 */
	@Override
	public void setSelectionModel(ListSelectionModel newModel) {
		ListSelectionModel model = getSelectionModel();
		if (model != null){
			model.removeListSelectionListener(getListSelectionHandler());
		}
		super.setSelectionModel(newModel);
		if (newModel != null && isDisplayable()){
			newModel.addListSelectionListener(getListSelectionHandler());
		}
	}

	protected void init(){
		// Filling the viewport height makes the table cover the empty area below its rows. Being
		// non-opaque skips the background fill in paintComponent.
		setFillsViewportHeight(true);
		setOpaque(false);
	}
	public TableCandyStripSupport getCandyStripSupport() {
		if (candyStripSupport == null){
			candyStripSupport = new TableCandyStripSupport(this);
		}
		return candyStripSupport;
	}

	/**
	* Forces the original code to change the background color - always!
	*/
	protected void configureEnclosingScrollPane(){
		// JTable's setup runs first. The table background is then copied to the enclosing viewport
		// and scroll pane so the area outside the rows matches.
		super.configureEnclosingScrollPane();
		Container p = getParent();
		if (p instanceof JViewport){
			((JViewport)p).setBackground(getBackground());
			if( p instanceof CandyStrippedViewport){
				((CandyStrippedViewport)p).setCandyStripSupport( getCandyStripSupport());
			}
			if (p.getParent() instanceof JScrollPane){
				if( p.getParent() instanceof CoreScrollPane){
					JViewport vp = (JViewport) p;
					CoreScrollPane sc = (CoreScrollPane) vp.getParent();
					// The CoreScrollPane background is set only when this viewport is the pane's
					// main viewport, not a header viewport of that pane.
					if( vp.equals( sc.getViewport())){
						sc.setBackground(getBackground());
					}
				}else{
					((JScrollPane)p.getParent()).setBackground(getBackground());
				}
			}
		}else{
			// A parent that is not a viewport takes the table background directly.
			p.setBackground(getBackground());
		}
	}

	/**
	 * Create the default cell renderers
	 */
	protected void createDefaultRenderers(){
		// The base defaults are installed first. The calls below replace the entries for these
		// classes.
		super.createDefaultRenderers();
		
		setDefaultRenderer(Boolean.class, new CoreCheckBoxTableCellRenderer());
		setDefaultRenderer(Object.class, new CoreTableCellRenderer());
		setDefaultRenderer(String.class, new CoreTableCellRenderer());
		
		// One instance serves every numeric type. Number also covers types such as Long, because
		// JTable looks a class up through its superclass chain.
		CoreNumericTableCellRenderer dfltNumericRenderer = new CoreNumericTableCellRenderer();
		setDefaultRenderer(Integer.class, dfltNumericRenderer);
		setDefaultRenderer(Double.class, dfltNumericRenderer);
		setDefaultRenderer(Float.class, dfltNumericRenderer);
		setDefaultRenderer(Short.class, dfltNumericRenderer);
		setDefaultRenderer(Byte.class, dfltNumericRenderer);
		setDefaultRenderer(Number.class, dfltNumericRenderer);
		
		CoreDateCellRenderer dfltDateRenderer = new CoreDateCellRenderer();
		setDefaultRenderer(Date.class, dfltDateRenderer);
	}
	
	@Override
	protected void createDefaultEditors() {
		super.createDefaultEditors();
		setDefaultEditor(Boolean.class, new CoreBooleanTableCellEditor(this));
		setDefaultEditor(String.class, new CoreFieldTableCellEditor(this));
		
		// The numeric editor is shared in the same way. Each editor is given this table.
		CoreNumericFieldTableCellEditor dfltNumericEditor = new CoreNumericFieldTableCellEditor(this);
		setDefaultEditor(Integer.class, dfltNumericEditor);
		setDefaultEditor(Double.class, dfltNumericEditor);
		setDefaultEditor(Float.class, dfltNumericEditor);
		setDefaultEditor(Short.class, dfltNumericEditor);
		setDefaultEditor(Byte.class, dfltNumericEditor);
		setDefaultEditor(Number.class, dfltNumericEditor);
		
		CoreDateCellEditor dfltDateEditor = new CoreDateCellEditor(this);
		setDefaultEditor(Date.class, dfltDateEditor);
   }

	protected void paintComponent(Graphics g) {
		// Drawing on a copy keeps painter state changes from leaking to the caller. The copy is
		// disposed at the end.
		Graphics2D gfx = (Graphics2D) g.create();
		if (isOpaque()) {
			gfx.setColor(getBackground());
			gfx.fillRect(0, 0, getWidth(), getHeight());
		}
		// Layer order: painter before-content, the UI delegate, the subclass hook, the editor,
		// another subclass hook, then painter after-content, which lands on top of the cells.
		getPainterSupport().paintBeforeContent(gfx, this, null);
		getUI().paint(g, this);
		paintBeforeEditor(gfx);
		if (isEditing()) {
			Component comp = getEditorComponent();
			// Requests a repaint so the editor shows above what the UI just painted.
			comp.repaint();
		}
		paintAfterEditor(gfx);
		getPainterSupport().paintAfterContent(gfx, this, null);
		gfx.dispose();
	}
	/**
	 * Empty hooks for subclasses to draw under or over the cell editor.
	 */
	protected void paintBeforeEditor(Graphics2D gfx) {
	}
	protected void paintAfterEditor(Graphics2D gfx) {
		
	}

	public Point getToolTipLocation(MouseEvent evt){
		Point pnt = super.getToolTipLocation(evt);
		if (getTipFollowsMouse()){
			pnt = evt.getPoint();
			// For example, a mouse at (100, 40) puts the tip at (112, 52).
			pnt.x += 12;
			pnt.y += 12;
		}
		return pnt;
	}

	public void setTipFollowsMouse(boolean aFollow){
		tipFollowsMouse = aFollow;
	}
	public boolean getTipFollowsMouse(){
		return tipFollowsMouse;
	}

	/**
	 * Exposes JComponent's protected list so ChangeListeners share storage with the component's
	 * other listeners.
	 */
	public EventListenerList getListenerList(){
		return listenerList;
	}
	protected ChangeListener[] getChangeListeners(){
		return getListenerList().getListeners(ChangeListener.class);
	}
	protected void fireStateChanged(){
		ChangeListener[] lstListeners = getChangeListeners();
		if (lstListeners.length > 0){
			ChangeEvent evt = new ChangeEvent(this);
			for (ChangeListener listener : getChangeListeners()){
				listener.stateChanged(evt);
			}
		}
	}
	public void addChangeListener(ChangeListener listener){
		getListenerList().add(ChangeListener.class, listener);
	}
	public void removeChangeListener(ChangeListener listener){
		getListenerList().remove(ChangeListener.class, listener);
	}
	protected ListSelectionHandler getListSelectionHandler(){
		if (hndListSelection == null){
			hndListSelection = new ListSelectionHandler();
		}
		return hndListSelection;
	}
	/**
	 * Fires on every selection event, including intermediate ones while the user is still
	 * adjusting the selection.
	 */
	protected class ListSelectionHandler implements ListSelectionListener{
		@Override
		public void valueChanged(ListSelectionEvent e){
			fireStateChanged();
		}
	}
	public void setTableColumnFooter( ITableColumnFooter value) {
		// Proceeds when no footer is set or the new value differs. It binds the footer, fires a
		// property change with the old and new values, then lays the footer out again.
		if( tableFooter == null || !tableFooter.equals( value)) {
			ITableColumnFooter old = tableFooter;
			tableFooter = value;
			if( tableFooter != null) {
				tableFooter.setTable( this);
			}
			firePropertyChange( "tableFooter", old, tableFooter);
			configureTableColumnFooter();
		}
	}
	public ITableColumnFooter getTableColumnFooter() {
		return tableFooter;
	}
	/**
	 * Same sequence as setTableColumnFooter, for the row footer.
	 */
	public void setTableRowFooter( ITableRowFooter value) {
		if( rowFooter == null || !rowFooter.equals( value)) {
			ITableRowFooter old = rowFooter;
			rowFooter = value;
			if( rowFooter != null) {
				rowFooter.setTable( this);
			}
			firePropertyChange( "ITableRowFooter", old, rowFooter);
			configureTableRowFooter();
		}
	}
	public ITableRowFooter getTableRowFooter() {
		return rowFooter;
	}
	/**
	 * Same sequence, for the row header.
	 */
	public void setTableRowHeader( ITableRowHeader value) {
		if( rowHeader == null || !rowHeader.equals( value)) {
			ITableRowHeader old = rowHeader;
			rowHeader = value;
			if( rowHeader != null) {
				rowHeader.setTable( this);
			}
			firePropertyChange( "ITableRowHeader", old, rowHeader);
			configureTableRowHeader();
		}
	}
	public ITableRowHeader getTableRowHeader() {
		return rowHeader;
	}
	protected void configureTableRowHeader() {
		TableUtilities.configureTableRowHeader( this, getTableRowHeader());
	}
	protected void configureTableColumnFooter() {
		TableUtilities.configureTableColumnFooter( this, getTableColumnFooter());
	}
	protected void configureTableRowFooter() {
		TableUtilities.configureTableRowFooter( this, getTableRowFooter());
	}
}
