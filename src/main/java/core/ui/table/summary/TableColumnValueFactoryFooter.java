package core.ui.table.summary;

import core.ui.table.ITableRowFooter;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

public class TableColumnValueFactoryFooter extends AbstractTableColumnFooter {
	
	private ColumnFooterTable 		tblBody;
	private TableScrollablePane		pnlBody;
	private JComponent					footer;
	private ColumnModelHandler		hndColumn;
	
	public TableColumnValueFactoryFooter (JTable table) {
		super(table);
		// A one-pixel top line in the grid colour separates the footer from the table body.
		this.getBodyComponent().setBorder(new MatteBorder(1, 0, 0, 0, UIManager.getColor("Table.gridColor")));
		setUseFooter(true);
		setUseHeader(false);
	}
	
	@Override
	protected void configureTable(JTable table) {
		super.configureTable(table);
			
		if (table!=null) {
			
			// Register listener to monitor column events on the 
			//	associated table
			table.getColumnModel().addColumnModelListener(getColumnModelHandler());
			
			// Ensures that the parent table is registered with the Body Table
			//	so the column model and sorter can be monitored
			ColumnFooterTable tblBody = getFooterTable();
			// Linking the body table is done before sizing, because sizing reads its row heights.
			tblBody.setSourceTable(table);
			
			// Invalidate the body components size so that it matches the parent table's width
			//  NOTE: This is only invalidated after the table has been linked with its parent component
			calculatePreferredSize();
		}		
	}
	
	@Override
	protected void unconfigureTable(JTable table) {
		super.unconfigureTable(table);
		
		if (table!=null) {
			// Unregister listener which monitors column events on the 
			//	associated table
			table.getColumnModel().removeColumnModelListener(getColumnModelHandler());
		}
	}
	
	protected ColumnModelHandler getColumnModelHandler() {
		if (hndColumn==null) {
			hndColumn = new ColumnModelHandler();
		}
		
		return hndColumn;
	}
	
	@Override
	protected void parentTablePropertyChanged(PropertyChangeEvent evt) {
		super.parentTablePropertyChanged(evt);
		
		if (evt.getPropertyName().equals("sorter")) {
			calculatePreferredSize();
			
		} else if (evt.getPropertyName().equals("columnModel")) {
			// When the parent's column model is replaced, the column listener moves from the old
			// model to the new one.
			TableColumnModel model = (TableColumnModel)evt.getOldValue();
			if (model!=null) {
				model.removeColumnModelListener(getColumnModelHandler());
			}
			
			model = (TableColumnModel)evt.getNewValue();
			if (model!=null) {
				model.addColumnModelListener(getColumnModelHandler());
			}
		}
	}

	/**
	 * Returns the component used to format the heading of this factory.
	 * 
	 */
	@Override
	public JComponent getHeaderComponent() {
		// This footer has no header. setUseHeader(false) is set in the constructor.
		return null;
	}
	
	/**
	 * Returns the JTable based component used to display the Column values 
	 * maintained by this class.
	 * 
	 */
	public ColumnFooterTable getFooterTable() {
		if (tblBody==null) {
			tblBody = new ColumnFooterTable();
		}
		return tblBody;
	}
	
	/**
	 * Returns the body component (usually a JTable) used to display the Column values 
	 * maintained by this class.
	 * 
	 */
	@Override
	public JComponent getBodyComponent() {
		return getFooterTable();
	}
	
	public void setFooter(JComponent value) {
		if (footer!=value) {
			footer = value;

			if (getTable()!=null) {
				// Sizing needs the parent table, so a footer set before configuration is only
				// stored.
				calculatePreferredSize();
				updateConfiguration();
			}
		}
	}
	
	/**
	 * Returns the component used as the footer of this factory.
	 * 
	 */
	@Override
	public JComponent getFooterComponent() {
		return footer;
	}
	
	public void addFactory(ITableColumnValueFactory factory) {
		getFooterTable().addTableColumnValueFactory(factory);
		calculatePreferredSize();
	}
	
	public void removeFactory(ITableColumnValueFactory factory) {
		getFooterTable().removeTableColumnValueFactory(factory);
		calculatePreferredSize();
	}
	
	public int getFactoryCount () {
		return getFooterTable ().getFactoryCount ();
	}
	
	protected ITableColumnValueFactory[] getFactories () {
		return getFooterTable ().getFactories ();
	}
	
	@Override
	protected void calculatePreferredSize () {
		JTable tblParent = getTable ();
		if (tblParent!=null) {
			
			/**
			 * MEASURE + INVALIDATE THE BODY TABLE 
			 */
			JTable body = getFooterTable ();
			
			//** Determine the total height of the rows
			int height = 0;
			
			// Calculate the table body insets
			Insets insets = body.getInsets ();
				
			//** CALCULATE THE BODY HEIGHT
			// Loop thru the rows and calculate the table's preferred height
			for (int row=0; row<getFactoryCount(); row++) {
				height += body.getRowHeight (row);
			}
			
			Dimension size = getTable ().getPreferredSize ();
			size.height = height + (insets.top + insets.bottom);
			
			JComponent bodyComponent = getBodyComponent ();
			insets = bodyComponent.getInsets ();
			size.height += insets.top + insets.bottom;
			invalidate (bodyComponent, size);
			
			//** CALCULATE FOOTER HEIGHT -- Set equal to table body's height
			if (useFooter ()) {
				JComponent footer = getFooterComponent ();
				if (footer!=null) {
					Dimension footerSize = footer.getPreferredSize ();
					// The footer component gets the same height as the body so the two line up.
					footerSize.height = size.height;
					invalidate (footer, footerSize);
				}
			}
		}
	}
	
	@Override
	protected void rowSorterChanged() {
	}
	
	protected class ColumnModelHandler implements TableColumnModelListener {
		
		@Override
		public void columnAdded(TableColumnModelEvent e) {
			calculatePreferredSize();
		}
		@Override
		public void columnRemoved(TableColumnModelEvent e) {
			calculatePreferredSize();
		}
		@Override
		public void columnMoved(TableColumnModelEvent e) {
			calculatePreferredSize();
		}
		
		/**
		 * Margin and selection changes do not alter the footer's size.
		 */
		@Override
		public void columnMarginChanged(ChangeEvent e) {}
		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {}
		
	}
	
	protected class ListSelectionHandler implements ListSelectionListener {
		
		/**
		 * Copies the master's column selection to the slave as one contiguous interval, or clears
		 * it when nothing is selected. The slave must have at least as many columns, or
		 * setColumnSelectionInterval throws.
		 */
		protected void matchColumnSelection(JTable tblMaster, JTable tblSlave) {
						int[] selectedColumns = tblMaster.getSelectedColumns();
						int firstIndex = -1;
						int lastIndex = -1;
						if (selectedColumns.length>0) {
							if (selectedColumns.length==1) {
								firstIndex = selectedColumns[0];
								lastIndex  = selectedColumns[0];
							} else {
								firstIndex = selectedColumns[0];
								lastIndex  = selectedColumns[selectedColumns.length-1];
							}
							tblSlave.setColumnSelectionInterval(firstIndex, lastIndex);
							
						} else {
							tblSlave.
								getColumnModel().
									getSelectionModel().
										clearSelection();
						}
						
						// Repaint the target table
						tblSlave.repaint();
		}

		/**
		 * Forces the footer table's column selection interval to match the parent
		 * table's selected column(s).
		 * 
		 * @param e
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			matchColumnSelection(getTable(), getFooterTable());
		}		
	}

	public void removeAllFactories() {
		// Works on a snapshot array, so removal during iteration is safe.
		ITableColumnValueFactory[] factories = getFactories();
		for (ITableColumnValueFactory factory : factories) {
			removeFactory(factory);
		}
	}
	
	public void setFooter(ITableRowFooter columnRowFooter) {
		// A null row footer clears the footer component.
		setFooter(columnRowFooter==null?null:columnRowFooter.getBodyComponent());
	}
}
