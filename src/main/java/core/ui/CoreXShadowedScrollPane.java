/*
 * Scroll pane whose viewport is a CoreXShadowedViewport, so the view area gets fading inner
 * shadows on all four edges.
 */
package core.ui;

import javax.swing.JViewport;

public class CoreXShadowedScrollPane
   extends CoreScrollPane {
    //~ Methods --------------------------------------------------------------------------------------------------------
    
    @Override
    protected JViewport createViewport() {
        return new CoreXShadowedViewport();
    }
}
