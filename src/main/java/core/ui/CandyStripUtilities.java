/*
 * Matches a component's enclosing viewport to it: the viewport takes the component's background
 * and, when it is a CandyStrippedViewport, the given stripe row source.
 */
package core.ui;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JViewport;

public class CandyStripUtilities {
	public static void configureEnclosingScrollPane(final JComponent comp, final ICandyStripSupport support) {
		Container parent = comp.getParent();

		if (parent instanceof JViewport) {
			((JViewport) parent).setBackground(comp.getBackground());

			if (parent instanceof CandyStrippedViewport) {
				((CandyStrippedViewport) parent).setCandyStripSupport(support);
			}
		}
	}
}
