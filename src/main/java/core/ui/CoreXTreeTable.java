/*
 * Configures a SwingX tree table so that row backgrounds and selection are painted by the table
 * itself across the full width, while the table and its tree renderer are left non-opaque so
 * whatever lies behind them shows through. Construction runs init, which installs a tree renderer
 * that clips its text to the tree's width and fills the whole row. The overridden default renderer
 * and editor methods map Boolean, String, the boxed numeric types, Number and Date to core cell
 * components. paintComponent fills selected rows using getRowBounds, then calls three ordered
 * hooks around the UI delegate's paint so subclasses can draw.
 */
package core.ui;

import core.ui.table.CoreBooleanTableCellEditor;
import core.ui.table.CoreCheckBoxTableCellRenderer;
import core.ui.table.CoreDateCellEditor;
import core.ui.table.CoreDateCellRenderer;
import core.ui.table.CoreFieldTableCellEditor;
import core.ui.table.CoreNumericFieldTableCellEditor;
import core.ui.table.CoreNumericTableCellRenderer;
import core.ui.table.CoreTableCellRenderer;
import core.util.LoggerUtilities;
import core.util.MethodInvoker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class CoreXTreeTable extends JXTreeTable implements ICandyStripSupport {

	public CoreXTreeTable() {
		init();
	}
	
	public CoreXTreeTable(TreeTableModel treeModel) {
		super(treeModel);
		
		init();
	}

	protected void init() {
		// One-pixel row and column margins with a visible grid; the visible counts ask for a
		// viewport 20 rows by 7 columns.
		setRowMargin(1);
		setColumnMargin(1);
		
		setShowGrid(true);
		
		setVisibleRowCount(20);
		setVisibleColumnCount(7);
		
		// The installed renderer keeps the tree, row and selection from its last configure call,
		// and its paint methods depend on them.
		setTreeCellRenderer(new ClippedTreeTableCellRenderer());

		// Force the internal tree renderer to be non-opaque
		Field field = MethodInvoker.findField(CoreXTreeTable.class, "renderer");
		try {
			MethodInvoker.invoke(field.get(this), "setOpaque").with(boolean.class, false).execute();
			// The table itself is also made non-opaque, so paintComponent skips its own background
			// fill.
			setOpaque(false);
			
			// The state is read back only to log it at debug level.
			Object result = MethodInvoker.invoke(field.get(this), "isOpaque").execute();
			LoggerUtilities.LOGGER.debug("OpaqueState = " + result);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// A failed reflective access is logged and setup continues, leaving the renderer's
			// opacity as it was.
			LoggerUtilities.LOGGER.error("Failed to set TreeTableCellRenderer opaque state", e);
		}
	}
	
	@Override
	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();
		// This table is passed both as the component and as its ICandyStripSupport, so the scroll
		// pane setup can read row height and row bounds from it.
		CandyStripUtilities.configureEnclosingScrollPane(this, this);
	}

	@Override
	protected void createDefaultRenderers() {
		// super runs first so the mappings below replace any entries it made for the same classes;
		// classes not listed keep those defaults.
		super.createDefaultRenderers();
		
		setDefaultRenderer(Boolean.class, new CoreCheckBoxTableCellRenderer());
		setDefaultRenderer(Object.class, new CoreTableCellRenderer());
		setDefaultRenderer(String.class, new CoreTableCellRenderer());
		
		CoreNumericTableCellRenderer numericRenderer = new CoreNumericTableCellRenderer();
		// The concrete boxed types are mapped as well as Number, because a JTable lookup stops at
		// the first class that has an entry, and super may have registered some of these exact
		// classes.
		setDefaultRenderer(Integer.class, numericRenderer);
		setDefaultRenderer(Double.class, numericRenderer);
		setDefaultRenderer(Float.class, numericRenderer);
		setDefaultRenderer(Short.class, numericRenderer);
		setDefaultRenderer(Byte.class, numericRenderer);
		
		setDefaultRenderer(Number.class, numericRenderer);
	     
		CoreDateCellRenderer dateRenderer = new CoreDateCellRenderer();
	    setDefaultRenderer(Date.class, dateRenderer);
	}

	@Override
	protected void createDefaultEditors() {
		super.createDefaultEditors();

		setDefaultEditor(Boolean.class, new CoreBooleanTableCellEditor(this));
		setDefaultEditor(String.class, new CoreFieldTableCellEditor(this));
		
		// As with the renderers, one numeric editor instance serves each boxed type and Number.
		CoreNumericFieldTableCellEditor numericEditor = new CoreNumericFieldTableCellEditor(this);
		setDefaultEditor(Integer.class, numericEditor);
		setDefaultEditor(Double.class, numericEditor);
		setDefaultEditor(Float.class, numericEditor);
		setDefaultEditor(Short.class, numericEditor);
		setDefaultEditor(Byte.class, numericEditor);		
		setDefaultEditor(Number.class, numericEditor);

	    CoreDateCellEditor dateEditor = new CoreDateCellEditor(this);
	    setDefaultEditor(Date.class, dateEditor);
	}

	/**
	 * Returns a row rectangle spanning the whole table width in table coordinates, including for
	 * row indexes outside the model, so painting can cover rows past the last real one.
	 */
	@Override
	public Rectangle getRowBounds(int row) {
		
		// This ignores the column
		int height = getRowHeight();
		
		// Starts at (0,0) with the table width and the fixed row height; below, only y and, for
		// real rows, the height are changed.
		Rectangle bounds = new Rectangle(getWidth(), height);
		
		// Out-of-range rows are extrapolated from the last real row at a uniform height. With 5
		// rows of height 20 the last row ends at y 100. Row 7 becomes 2 rows further down, at y
		// 140. Row -1 becomes -6 rows from there, at y -20.
		if (row < 0 || row >= getRowCount()) {
			if (getRowCount() > 0) {
				// Base the row off of the last real row
				Rectangle cellBounds = getCellRect(getRowCount() -1 , 0, true);
				bounds.y = cellBounds.y + cellBounds.height;
				row -= getRowCount();
			}
			// With no rows at all the offset is taken from the top: row 3 at height 20 gives y 60.
			bounds.y += (row * height);
		} else {
			// Real rows take y and height from column 0's cell rect, so a row with its own height
			// keeps it while the width still spans the table.
			Rectangle cellBounds = getCellRect(row, 0, true);
			bounds.y = cellBounds.y;
			bounds.height = cellBounds.height;
		}

		return bounds;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy is used so colour changes here stay out of the Graphics handed to the UI
		// delegate; it is disposed at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		
		// Skipped once init has made the table non-opaque.
		if (isOpaque()) {
			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		
		paintBeforeSelection(g2d);
		
		// Selection is filled across the full width before the content, so non-opaque cell
		// renderers paint over it.
		g2d.setColor(UIManager.getColor("Tree.selectionBackground"));
		for (int row : getSelectedRows()) {
			Rectangle bounds = getRowBounds(row);
			g2d.fill(bounds);
		}
		
		paintBeforeContent(g2d);
		
		// The UI delegate gets the original Graphics, not the copy the hooks receive.
		getUI().paint(g, this);
		
		paintAfterContent(g2d);

		g2d.dispose();
	}
	
	/**
	 * Subclass hooks, called in the order paintBeforeSelection, paintBeforeContent,
	 * paintAfterContent with the shared Graphics copy; here they do nothing.
	 */
	protected void paintBeforeContent(Graphics2D g2d) {
		
	}
	
	protected void paintAfterContent(Graphics2D g2d) {
		
	}
	
	protected void paintBeforeSelection(Graphics2D g2d) {
		
	}

	// Clips the text to the tree width and paints the full row background
	public static class ClippedTreeTableCellRenderer extends CoreXTreeCellRenderer {
		/**
		 * Captured on each configure call and read by getItemRect and paintComponent, so painting
		 * follows the most recently configured cell.
		 */
		private JTree tree;
		private int row;
		private boolean selected;
		
		/**
		 * Scratch rectangles, filled again on each paint by getItemRect and layoutCompoundLabel.
		 */
		private final Rectangle iconRect = new Rectangle();
		private final Rectangle textRect = new Rectangle();
		private final Rectangle itemRect = new Rectangle();
		
		private boolean inpainting;
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			this.tree = tree;
			this.row = row;
			this.selected = sel;
			// JXTreeTable sets the table's background here before each cell; clear, stripes show.
			setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
			
			// Super sets text, icon and colours, and this same instance is returned as the
			// component.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			return this;
		}

		@Override
		public void paint(Graphics g) {
			
			String fullText = super.getText();
			// layoutCompoundLabel returns the text shortened with Swing's ellipsis when it does
			// not fit the item rect, and fills iconRect and textRect.
			String shortText = SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), fullText, getIcon(),
					getVerticalAlignment(), getHorizontalAlignment(),
					getVerticalTextPosition(), getHorizontalTextPosition(), getItemRect(itemRect),
					iconRect, textRect, getIconTextGap());
			
			// The short text is set only for the duration of super.paint; finally restores the
			// full text even if painting throws, so getText and later layouts see the real value.
			try {
				inpainting = true;
				setText(shortText);
				
				super.paint(g);
				
			} finally {
				inpainting = false;
				setText(fullText);
			}
		}
		
		private Rectangle getItemRect(Rectangle itemRect) {
			getBounds(itemRect);
			// Reuses the caller's rectangle; the width runs from the renderer's x to the tree's
			// right edge, so x 40 in a tree 300 wide gives 260.
			itemRect.width = tree.getWidth() - itemRect.x;
			return itemRect;
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D)g.create();
			
			// Only the row height comes from the tree; the origin is reset to the renderer's own
			// and the width widened to the whole tree.
			Rectangle bounds = tree.getRowBounds(row);
			bounds.x = 0;
			bounds.y = 0;
			bounds.width = tree.getWidth();
			
			if (isOpaque()) {
				g2d.setColor(getBackground());
				g2d.fill(bounds);
			}
			
			if (selected) {
				g2d.setColor(getBackgroundSelectionColor());
				g2d.fill(bounds);
			}
						
			// super.paintComponent is not called, so only the fills above and the label UI's icon
			// and text are painted.
			getUI().paint(g, this);
			
			g2d.dispose();
		}
	
	}
		
}
