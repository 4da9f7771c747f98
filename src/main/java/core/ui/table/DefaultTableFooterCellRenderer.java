/*
 * A footer cell renderer built on CoreTableCellRenderer that keeps ChangeListeners in the
 * inherited listener list. Its font is the column footer's default cell font when the cell value
 * is a TableColumnFooter, and desiredFont otherwise. Opacity follows selection.
 */
package core.ui.table;

import java.awt.Font;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class DefaultTableFooterCellRenderer extends CoreTableCellRenderer implements ITableFooterCellRenderer{
	
	protected static Logger logger = Logger.getLogger( DefaultTableFooterCellRenderer.class);
	/**
	 * Used by applyFont for any value that is not a TableColumnFooter. It is passed to setFont
	 * unchanged, even when it is unset.
	 */
	private Font desiredFont;
	
	@Override
	public void addChangeListener(ChangeListener listener){
		listenerList.add(ChangeListener.class, listener);
	}
	@Override
	public void removeChangeListener(ChangeListener listener){
		listenerList.remove(ChangeListener.class, listener);
	}
	protected ChangeListener[] getChangeListeners(){
		return listenerList.getListeners(ChangeListener.class);
	}
	protected void fireStateChanged(){
		// The array is a snapshot, so listeners added or removed during dispatch do not affect
		// this round.
		ChangeListener[] lstListeners = getChangeListeners();
		if (lstListeners.length > 0){
			ChangeEvent evt = new ChangeEvent(this);
			for (ChangeListener listener : lstListeners){
				listener.stateChanged(evt);
			}
		}
	}
	public void setDesiredFont( Font appliedFont) {
		desiredFont = appliedFont;
	}
	public Font getDesiredFont() {
		return desiredFont;
	}
	@Override
	public void applyFont( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if( value instanceof TableColumnFooter){
			TableColumnFooter parent = (TableColumnFooter) value;
			setFont( parent.getDefaultCellFont());
		}else{
			setFont( getDesiredFont());
		}
	}
	protected void applyPostFormatting( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.applyPostFormatting( table, value, isSelected, hasFocus, row, column);
		// Only selected footer cells fill their background. Unselected cells let the footer behind
		// them show through.
		setOpaque( isSelected);
	}
}
