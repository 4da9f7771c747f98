/*
 * Static helpers that show a SwingX error dialog over a parent component. Every overload funnels
 * into the five-argument form, with "Error" as the default title, null as the default cause and
 * SEVERE as the default level. The ErrorInfo carries no detailed message, category or state.
 */
package core.ui;

import java.awt.Component;
import java.util.logging.Level;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

public class UIErrorUtilities {

	public static void showErrorMessage(Component parent, String msg) {
		showErrorMessage(parent, "Error", msg, null, Level.SEVERE);
	}
	
	public static void showErrorMessage(Component parent, String msg, Throwable cause) {
		showErrorMessage(parent, "Error", msg, cause, Level.SEVERE);
	}

	public static void showErrorMessage(Component parent, String title, String msg) {
		showErrorMessage(parent, title, msg, null, Level.SEVERE);
	}
	
	public static void showErrorMessage(Component parent, String title, String msg, Throwable cause) {
		showErrorMessage(parent, title, msg, cause, Level.SEVERE);
	}
	
	public static void showErrorMessage(Component parent, String title, String msg, Throwable cause, Level level) {
		JXErrorPane.showDialog(parent, new ErrorInfo(title, msg, null, null, cause, level, null));
	}
}
