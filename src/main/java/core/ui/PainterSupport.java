/*
 * Holds two ordered painter lists, one run before a component's content and one after, and runs
 * each list through PainterUtilities.paint. The lists accept duplicates, and each remove drops
 * only the first matching entry.
 */
package core.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PainterSupport {
	private final ArrayList<IPainter> afterContentPainters = new ArrayList<IPainter>(10);
	private final ArrayList<IPainter> beforeContentPainters = new ArrayList<IPainter>(10);

	public PainterSupport() {
	}

	public void addAfterContentPainter(IPainter painter) {
		afterContentPainters.add(painter);
	}
	
	public List<IPainter> getAfterContentPainters() {
		// The returned list is a read-only live view, so it shows later adds and removes.
		return Collections.unmodifiableList(afterContentPainters);
	}

	public void addBeforeContentPainter(IPainter painter) {
		beforeContentPainters.add(painter);
	}

	public List<IPainter> getBeforeContentPainters() {
		return Collections.unmodifiableList(beforeContentPainters);
	}

	public void paintBeforeContent(Graphics2D g2d, Component parent, Object value) {
		// Painters run in the order they were added.
		PainterUtilities.paint(this.getBeforeContentPainters(), g2d, parent, value);
	}

	public void paintAfterContent(Graphics2D g2d, Component parent, Object value) {
		PainterUtilities.paint(getAfterContentPainters(), g2d, parent, value);
	}

	public void removeAfterContentPainter(IPainter painter) {
		afterContentPainters.remove(painter);
	}

	public void removeBeforeContentPainter(IPainter painter) {
		beforeContentPainters.remove(painter);
	}
}
