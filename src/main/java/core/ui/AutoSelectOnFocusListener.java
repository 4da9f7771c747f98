package core.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Selects all of a text component's text when it gains focus.
 */
public class AutoSelectOnFocusListener extends FocusAdapter {

    /**
     * Installs the listener on the field, once however often it is called.
     */
    public static void install(JTextComponent field) {
        for (FocusListener listener : field.getFocusListeners()) {
            if (listener instanceof AutoSelectOnFocusListener) {
                return;
            }
        }
        field.addFocusListener(new AutoSelectOnFocusListener());
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Later, so that a caret placed by the click that gave the focus does not undo the selection.
        JTextComponent field = (JTextComponent) e.getComponent();
        SwingUtilities.invokeLater(field::selectAll);
    }
}
