/*
 * A JList with a generic default renderer, transparent by default, with painters that run before
 * and after the UI delegate paints the rows. addNotify passes the list to CandyStripUtilities as
 * its own ICandyStripSupport, so the enclosing scroll pane can use the row height and row bounds
 * reported here. Row height is the renderer's preferred height for the first element, or for a
 * prototype value when the model is empty. This lets row geometry be given even for rows past the
 * end of the data.
 */
package core.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class CoreXList<O>
   extends JList<O>
   implements ICandyStripSupport {
    //~ Instance fields ------------------------------------------------------------------------------------------------
    
    private PainterSupport painterSupport;

    /**
     * Read only by getRowHeight, and only when the model has no elements.
     */
    private O candyStripProtoTypeValue;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new CoreXList object.
     */
    public CoreXList() {
        setCellRenderer(new DefaultGenericListCellRenderer<O>());
        // With opacity off, paintComponent skips its background fill and what lies behind the list
        // shows through.
        setOpaque(false);
    }

    /**
     * Creates a new CoreXList object.
     *
     * @param data original data
     */
    public CoreXList(List<O> data) {
        this();
        DefaultListModel<O> model = new DefaultListModel<O>();
        // Elements go into a new DefaultListModel in iteration order; the passed List itself is
        // not kept as the model.
        for(O obj : data) {
            model.addElement(obj);
        }
        setModel(model);
    }

    /**
     * Creates a new CoreXList object.
     *
     * @param model list model
     */
    public CoreXList(ListModel<O> model) {
        this();
        setModel(model);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------
    
    public PainterSupport getPainterSupport() {
        if(painterSupport == null) {
            painterSupport = new PainterSupport();
        }
        return painterSupport;
    }
    
    @Override
    public void addNotify() {
        super.addNotify();
        CandyStripUtilities.configureEnclosingScrollPane(this, this);
    }

    public void addAfterContentPainter(IPainter painter) {
        getPainterSupport().addAfterContentPainter(painter);
    }

    public void addBeforeContentPainter(IPainter painter) {
        getPainterSupport().addBeforeContentPainter(painter);
    }

    public void removeAfterContentPainter(IPainter painter) {
        getPainterSupport().removeAfterContentPainter(painter);
    }

    public void removeBeforeContentPainter(IPainter painter) {
        getPainterSupport().removeBeforeContentPainter(painter);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // The painters draw on a created copy that is disposed at the end, while the UI delegate
        // paints on the original Graphics.
        Graphics2D g2d = (Graphics2D)g.create();
        
        if(isOpaque()) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }

        getPainterSupport().paintBeforeContent(g2d, this, null);
        getUI().paint(g, this);
        getPainterSupport().paintAfterContent(g2d, this, null);
        
        g2d.dispose();
    }

    public void setCandyStripProtoTypeValue(O candyStripProtoTypeValue) {
        this.candyStripProtoTypeValue = candyStripProtoTypeValue;
    }

    public O getCandyStripProtoTypeValue() {
        return candyStripProtoTypeValue;
    }

    @Override
    public int getRowHeight() {
        ListModel<O> model = getModel();
        O value = null;
        // Measured with index 0, unselected and unfocused. With an empty model and a null
        // prototype the height falls back to 16.
        if(model.getSize() > 0) {
            value = model.getElementAt(0);
        } else {
            value = getCandyStripProtoTypeValue();
        }
        return (value == null) ? 16 : getCellRenderer().getListCellRendererComponent(this, value, 0, false, false).getPreferredSize().height;
    }

    @Override
    public Rectangle getRowBounds(int row) {
        int rowHeight = getRowHeight();
        Rectangle bounds = getCellBounds(row, row);
        // getCellBounds gives null for a row outside the model, so bounds are built from the row
        // height instead: with height 18, row 5 starts at y 90, at the left inset and as wide as
        // the list.
        if(bounds == null) {
            bounds = new Rectangle(getWidth(), rowHeight);
            bounds.x = getInsets().left;
            bounds.y = (bounds.height * row);
        }
        return bounds;
    }
}
