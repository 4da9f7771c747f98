/*
 * Scroll pane whose viewport is a CoreXShadedViewport, giving the view area a vertical gradient
 * fill plus edge shadows.
 */
package core.ui;

import javax.swing.JViewport;

public class CoreXShadedScrollPane
   extends CoreScrollPane {
    //~ Methods --------------------------------------------------------------------------------------------------------
    
    @Override
    protected JViewport createViewport() {
        return new CoreXShadedViewport();
    }
}
