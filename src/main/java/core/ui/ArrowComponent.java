/*
 * Paints a small filled triangle, black when enabled and grey when disabled, centred in the
 * component and turned to the angle held in direction, which fires a property change whenever it
 * changes. The triangle shape is built once, and a rotated Area copy of it is made at every paint.
 */
package core.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;

import javax.swing.JComponent;

public class ArrowComponent extends JComponent {
	public static final int MAX_WIDTH = 8;
	public static final int MAX_HEIGHT = 4;

	private Arrow arrow;

	private float direction;

	public ArrowComponent() {
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setDirection(final float value) {
		if (this.direction != value) {
			float old = this.direction;
			this.direction = value;

			firePropertyChange("direction", old, this.direction);
			repaint();
		}
	}

	public float getDirection() {
		return this.direction;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(16, 16);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	protected Arrow getArrow() {
		if (this.arrow == null) {
			this.arrow = new Arrow(MAX_WIDTH, MAX_HEIGHT);
		}

		return this.arrow;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g.create();

		GraphicsUtilities.applyQualityRenderingHints(g2d);
		Rectangle bounds = UIUtilities.getSafeBounds(this);

		g2d.setColor((isEnabled() ? Color.BLACK : Color.GRAY));

		Shape shape = getArrow();

		// The shape points down, so 90 is subtracted: direction 90 leaves it pointing down, 0
		// turns it by -90 degrees so it points right, and 180 makes it point left.
		float angle = getDirection() - 90;

		Area area = new Area(shape);

		// Rotating about the shape's centre (4, 2) keeps it centred whatever the angle.
		area.transform(AffineTransform.getRotateInstance(Math.toRadians(angle), MAX_WIDTH / 2F, MAX_HEIGHT / 2F));

		// With 16x16 bounds at the origin this gives x 4 and y 6.
		int x = bounds.x + ((bounds.width - MAX_WIDTH) / 2);
		int y = bounds.y + ((bounds.height - MAX_HEIGHT) / 2);

		g2d.translate(x, y);
		g2d.fill(area);
		g2d.translate(-x, -y);

		g2d.dispose();
	}

	public class Arrow extends Path2D.Float {
		public Arrow(final float width, final float height) {
			moveTo(0, 0);
			lineTo(width, 0);
			lineTo(width / 2, height);
			lineTo(0, 0);
			closePath();
		}
	}
}
