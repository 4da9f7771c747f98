/*
 * A viewport that fills itself with the view's background colour, or with its own when it has no
 * view, then has its CandyStripPainter paint the stripes across its full width.
 */
package core.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JViewport;

public class CandyStrippedViewport extends JViewport {
	private CandyStripPainter painter;

	public CandyStrippedViewport() {
		// The cast picks the support constructor, since null fits both.
		this((ICandyStripSupport) null);
	}

	public CandyStrippedViewport(final ICandyStripSupport support) {
		this.painter = new CandyStripPainter(support);
	}

	public CandyStrippedViewport(final CandyStripPainter painter) {
		this.painter = painter;
	}

	public void setCandyStripSupport(final ICandyStripSupport support) {
		this.painter.setCandyStripSupport(support);
	}

	/**
	 * Sets the painter property.
	 * 
	 * @param value The painter used for the striped background.
	 */
	public void setPainter(final CandyStripPainter value) {
		// A null painter is always replaced; otherwise value is compared with equals, so a null
		// value replaces a set painter.
		if (this.painter == null || !painter.equals(value)) {
			CandyStripPainter old = this.painter;
			this.painter = value;

			firePropertyChange("painter", old, value);
			invalidate();
			revalidate();
			repaint();
		}
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();

		super.paintComponent(g2d);

		paintStripedBackGround(g2d);

		g2d.dispose();
	}

	private void paintStripedBackGround(final Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();

		Component view = getView();
		g2d.setColor(view == null ? getBackground() : view.getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());

		if (this.painter != null) {
			// Full width is switched on for this call only and is left off afterwards, whatever it
			// was before.
			this.painter.setPaintFullWidth(true);
			this.painter.paint(g2d, this, null);
			this.painter.setPaintFullWidth(false);
		}

		g2d.dispose();
	}
}
