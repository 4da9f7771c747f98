/*
 * Opens an error dialog with invokeLater, so the test thread goes on to poll for it without
 * waiting on the call. It then finds the first showing JDialog among all windows and checks its
 * title and that some text component inside shows the message. The dialog is disposed in a finally
 * block so a failed check does not leave it open.
 */
package core.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import static core.ui.SwingTestSupport.call;
import static core.ui.SwingTestSupport.dispose;
import static core.ui.SwingTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

public class UIErrorUtilitiesTest {

    /**
     * Returns the first showing JDialog, or null while none is open yet; it is read on the event
     * dispatch thread through waitFor and call.
     */
    private static JDialog findDialog() {
        return (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
    }

    /**
     * Searches depth first through nested containers for a text component whose text contains the
     * wanted string.
     */
    private static boolean showsText(Container container, String text) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof JTextComponent && ((JTextComponent) comp).getText().contains(text)) {
                return true;
            }
            if (comp instanceof Container && showsText((Container) comp, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showErrorMessageOpensADialogWithTitleAndMessage() throws Exception {
        java.awt.EventQueue.invokeLater(() ->
                UIErrorUtilities.showErrorMessage(null, "Save failed", "The disk is full", new RuntimeException("io")));
        waitFor(() -> findDialog() != null);
        JDialog dialog = call(UIErrorUtilitiesTest::findDialog);
        try {
            assertTrue(call(() -> "Save failed".equals(dialog.getTitle())));
            assertTrue(call(() -> showsText(dialog.getContentPane(), "The disk is full")));
        } finally {
            dispose(dialog);
        }
    }
}
