/*
 * Shows row summary values in a side panel next to a parent table, with a header above them and an
 * optional footer below. A RowFooterTable draws the values: it is wrapped in a scroll pane as the
 * body, and its own table header sits in the header panel. Linking and unlinking the parent table
 * also links or unlinks this footer table. Each parent resize or factory change recomputes the
 * body size. Border changes on the body are copied as padding onto the header so the two line up.
 */
package core.ui.table.summary;

import core.ui.ChainBorder;
import core.ui.CoreXPane;
import core.ui.TallyBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class TableRowValueFactoryFooter extends AbstractTableRowFooter implements PropertyChangeListener {
	
	/**
	 * Optional component placed under the body; setFooter gives it a border and re-runs layout.
	 */
	private JComponent			footer;
	private JComponent			pnlBody;
	private JComponent			pnlHeaderBody;
	private RowFooterTable		tblBody;
	private ComponentHandler	hndComp;
	
	public TableRowValueFactoryFooter(JTable table) {
		super(table);
		this.getBodyComponent().setBorder(new MatteBorder(0, 1, 0, 0, UIManager.getColor("Table.gridColor")));
		this.getHeaderComponent().setBorder(new MatteBorder(0, 1, 0, 0, UIManager.getColor("Table.gridColor")));
		setUseFooter(true);
		setUseHeader(true);
	}
	
	@Override
	protected void configureTable(JTable table) {
		super.configureTable(table);
		
		// Runs even when table is null, so the footer table can detach. Once linked, the footer
		// table's model takes its rows from the parent, and row selection is mirrored both ways.
		getFooterTable().setSourceTable(table);
			
		if (table!=null) {
			// The body height copies the parent's current height, so each parent resize must
			// re-run calculatePreferredSize.
			table.addComponentListener(getComponentHandler());
		}
		
		calculatePreferredSize();
	}
	
	@Override
	protected void unconfigureTable(JTable table) {
		super.unconfigureTable(table);
		
		if (table!=null) {
			table.removeComponentListener(getComponentHandler());
		}
		
		// Passing null takes the selection listener off the old table and leaves the footer
		// table's model with no rows.
		getFooterTable().setSourceTable(null);
	}
	
	/**
	 * Returns the component used to format the heading of this factory.
	 * 
	 */
	@Override
	public JComponent getHeaderComponent() {
		if (pnlHeaderBody==null) {
			pnlHeaderBody = new CoreXPane();
			pnlHeaderBody.setLayout(new BorderLayout());
			// Using the footer table's own header puts each factory's column name above the body.
			pnlHeaderBody.add(getFooterTable().getTableHeader());
		}
		return pnlHeaderBody;
	}
	
	/**
	 * Returns the JTable based component used to display the Column values 
	 * maintained by this class.
	 * 
	 */
	public RowFooterTable getFooterTable() {
		if (tblBody==null) {
			tblBody = new RowFooterTable();
			tblBody.setSourceTable(getTable());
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
		if (pnlBody==null) {
			// The body reports its own property changes to this class so border changes can be
			// copied onto the header.
			pnlBody = new TableScrollablePane(getFooterTable());
			pnlBody.addPropertyChangeListener(this);
		}
		return pnlBody;
	}
	
	/**
	 * Returns the component used as the footer of this factory.
	 * 
	 */
	@Override
	public JComponent getFooterComponent() {
		return footer;
	}
	
	public void addFactory(ITableRowValueFactory factory) {
		// Adding a factory adds a column, so the width that depends on header and footer is
		// measured again.
		getFooterTable().addTableRowValueFactory(factory);
		calculatePreferredSize();
	}
	
	public void removeFactory(ITableRowValueFactory factory) {
		getFooterTable().removeTableRowValueFactory(factory);
		calculatePreferredSize();
	}
	
	@Override
	protected void calculatePreferredSize () {
		JTable tblParent = getTable ();
		if (tblParent!=null) {
			
			JComponent bodyComponent = getBodyComponent ();
			Dimension size = bodyComponent.getPreferredSize ();

			// The width is at least 100 and grows to the widest of header and footer; for example,
			// a footer 140 wide and a header 80 wide give 140. The height always follows the
			// parent table.
			size.width = 100;
			size.height = tblParent.getHeight();

			JComponent footerComponent = getFooterComponent();
			if (footerComponent!=null) {
				size.width = Math.max(footerComponent.getPreferredSize().width, size.width);
			}
			
			JComponent headerComponent = getHeaderComponent();
			if (headerComponent!=null) {
				size.width = Math.max(headerComponent.getPreferredSize().width, size.width);
			}
			
			// The size goes on the table inside the scroll pane; invalidate then applies it to the
			// body component.
			getFooterTable().setPreferredSize(size);
			getFooterTable().setMinimumSize(size);
			invalidate (bodyComponent, size);
		}		
	}
	
	public void setFooter(JComponent value) {
		if (footer!=value) {
			footer = value;
			if (footer!=null) {
			// The footer gets a left grid line in the parent grid color, so it matches the borders
			// set on the body and header in the constructor.
			footer.setBorder(
					new ChainBorder(
							new TallyBorder(), 
							new MatteBorder(0, 1, 0, 0, UIManager.getColor("Table.gridColor"))));
			}

			calculatePreferredSize();
			updateConfiguration();
		}
	}
	
	protected ComponentHandler getComponentHandler() {
		if (hndComp==null) {
			hndComp = new ComponentHandler();
		}
		
		return hndComp;
	}
	
	/**
	 * Component Listener definition which monitors the parent
	 * components size events such that components associating
	 * this footer with their parent control can adjust their
	 * layout or resize as necessary to to accommodate on or
	 * the other.
	 */
	protected class ComponentHandler implements ComponentListener {

		@Override
		public void componentResized(ComponentEvent e) {
			AbstractTableSummary.logger.debug("Component resized...");
			calculatePreferredSize();
		}

		@Override
		public void componentMoved(ComponentEvent e) {}

		@Override
		public void componentShown(ComponentEvent e) {}

		@Override
		public void componentHidden(ComponentEvent e) {}
		
	}

	public void removeAllFactories() {
		getFooterTable().removeTableRowValueFactories();
	}
	
	public void setFooter(TableColumnValueFactoryFooter footer) {
		if (footer!=null) {
			// Aiming the column footer at this footer table makes its values summarize the
			// row-footer columns; its body then becomes this footer's footer component.
			footer.setTable(getFooterTable());
		}
		setFooter(footer==null?null:footer.getBodyComponent());
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource()==getBodyComponent()) {
			JComponent body = getBodyComponent();
			
			// Apply the border to the header so that it matches the body
			if (evt.getPropertyName().equals("border")) {
				JComponent header = getHeaderComponent();
				
				// Only the left and right insets are copied, so header columns line up
				// horizontally with body columns.
				Insets insets = body.getBorder().getBorderInsets(getBodyComponent());
				Border existing = header.getBorder();
				
				// An existing padding border is updated in place, so repeated border changes do
				// not nest borders.
				if (existing instanceof PaddingBorder) {
					((PaddingBorder)existing).setLeft(insets.left);
					((PaddingBorder)existing).setRight(insets.right);
				} else {
					PaddingBorder paddingBorder = 
						new PaddingBorder(existing, 0, insets.left, 0, insets.right);
					
					header.setBorder(paddingBorder);
				}
			}
		}
	}
	
	
	/**
	 * Paints only the wrapped border but reports its insets widened by the padding; for example,
	 * wrapped left 2 plus padding left 1 gives 3. With no wrapped border it paints nothing, starts
	 * from zero insets and is not opaque.
	 */
	protected class PaddingBorder implements Border {
		
		private Border proxy;
		private Insets padding;

		public PaddingBorder(Border proxy, int top, int left, int bottom, int right) {
			this.proxy = proxy;
			padding = new Insets(top, left, bottom, right);
		}
		
		public void setLeft(int left) {
			this.padding.left = left;
		}
		
		public void setTop(int top) {
			this.padding.top = top;
		}
		
		public void setRight(int right) {
			this.padding.right = right;
		}
		
		public void setBottom(int bottom) {
			this.padding.bottom = bottom;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (proxy!=null) {
				proxy.paintBorder(c, g, x, y, width, height);
			}
		}

		@Override
		public Insets getBorderInsets(Component c) {
			Insets insets = proxy!=null?proxy.getBorderInsets(c):new Insets(0, 0, 0, 0);
			insets.left   += padding.left;
			insets.right  += padding.right;
			insets.top    += padding.top;
			insets.bottom += padding.bottom;
			
			return insets;
		}

		@Override
		public boolean isBorderOpaque() {
			return proxy==null?false:proxy.isBorderOpaque();
		}
		
	}
	
	
}
