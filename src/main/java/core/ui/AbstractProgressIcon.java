package core.ui;

import core.animation.IAnimationEngine;
import core.animation.SlowInSlowOutAnimationEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/**
 * Draws an image centred within the insets and leaves the progress overlay to subclasses. A value
 * change only sets a target; the shown value moves towards it through the animation engine's
 * timing events.
 */
public abstract class AbstractProgressIcon extends JComponent {
	private int previousValue;

	private int currentValue;

	private int targetValue;

	private SlowInSlowOutAnimationEngine engine;

	private TimingHandler hndTiming;

	/**
	 * The icon
	 */
	private Image icon;

	/**
	 * The minimum progress value
	 */
	private int minValue;

	/**
	 * The maximum progress value
	 */
	private int maxValue;

	/**
	 * Creates an instance of <tt>AbstractProgressIcon</tt> with de - fault
	 * minimum value of 0, maximum value of 100, and a current progress of 0.
	 */
	public AbstractProgressIcon() {
		// The range is set before the value because setValue clamps against the current minimum
		// and maximum.
		setMinimum(0);
		setMaximum(100);
		setValue(0);
		setForeground(Color.BLUE);
		setOpaque(false);
	}

	/**
	 * Create an instance of <tt>AbstractProgressIcon</tt> witht hte icon and
	 * default minimum, maximum, and progress value.
	 * 
	 * @param iconImage
	 */
	public AbstractProgressIcon(final Image iconImage) {
		this();
		setIcon(iconImage);
	}

	/**
	 * Sets the icon with an instancee of <tt>javax.swing.Icon</tt>.
	 * 
	 * @param iconIcon The icon to use as the background.
	 */
	public void setIcon(final Icon iconIcon) {
		setIcon(ImageUtilities.createBufferedImage(iconIcon, this));
	}

	/**
	 * Sets the icon with a new instance of {@link java.awt.Image}.
	 * 
	 * @param iconImage The background image to set.
	 */
	public void setIcon(final Image iconImage) {
		// Layout and repaint happen only when a different image is set, so setting the same image
		// again costs nothing.
		if ((this.icon == null) || !this.icon.equals(iconImage)) {
			this.icon = iconImage;
			invalidate();
			revalidate();
			repaint();
		}
	}

	/**
	 * Gets the icon that is set for the component.
	 * 
	 * @return Returns the icon of the component. Returns <tt>null</tt> if the
	 *         icon was not set.
	 */
	public Image getIcon() {
		return this.icon;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);

		final Image img = getIcon();

		if (img != null) {
			final Insets insets = getInsets();
			final int width = getWidth() - (insets.left + insets.right);
			final int height = getHeight() - (insets.bottom + insets.top);
			// Centres the image in the inner area. For example, an inner width of 100 and an image
			// width of 60 give x = insets.left + 20. An image larger than the area gets a negative
			// offset and overflows the insets.
			final int x = insets.left + ((width - img.getWidth(this)) / 2);
			final int y = insets.top + ((height - img.getHeight(this)) / 2);

			final Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
			g2d.drawImage(img, x, y, this);

			// Progress is painted only when an icon exists. It is told the image's top-left
			// corner, not the component's.
			paintProgress(g2d, x, y);
		}
	}

	/**
	 * Gets the maximum value.
	 * 
	 * @return Returns an integer representing the maximum value of the
	 *         progress.
	 * @see #getMinimum()
	 */
	public int getMaximum() {
		return this.maxValue;
	}

	/**
	 * Gets the minimum value.
	 * 
	 * @return Returns an integer representing the minumum value of the
	 *         progress.
	 * @see #getMaximum()
	 */
	public int getMinimum() {
		return this.minValue;
	}

	/**
	 * Gets the current progress value.
	 * 
	 * @return Returns an integer representing the progress.
	 * @see #setValue(int)
	 */
	public int getValue() {
		return this.currentValue;
	}

	/**
	 * Sets the maximum of the progress bar.
	 * 
	 * @param iMax The maxmimum value.
	 * @see #setMinimum(int)
	 */
	public void setMaximum(final int iMax) {
		if (this.maxValue != iMax) {
			this.maxValue = iMax;
			invalidate();
			revalidate();
			repaint();
		}
	}

	/**
	 * Sets the minimum of the progress bar.
	 * 
	 * @param iMin The minimum value.
	 * @see #setMaximum(int)
	 */
	public void setMinimum(final int iMin) {
		if (this.minValue != iMin) {
			this.minValue = iMin;
			invalidate();
			revalidate();
			repaint();
		}
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension dim = super.getMaximumSize();
		if (getIcon() != null) {
			dim = new Dimension(getIcon().getWidth(this), getIcon().getHeight(this));
		}

		return dim;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension dim = super.getMinimumSize();
		if (getIcon() != null) {
			dim = new Dimension(getIcon().getWidth(this), getIcon().getHeight(this));
		}

		return dim;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (getIcon() != null) {
			dim = new Dimension(getIcon().getWidth(this), getIcon().getHeight(this));
		}

		return dim;
	}

	/**
	 * Gets the progress between 0 and 1 where 1 means the value has reached
	 * the maximum.
	 * 
	 * @return Returns a floating point value between 0 and 1.
	 */
	protected float getProgress() {
		// Example: minimum 0, maximum 200 and value 50 give 0.25. When minimum equals maximum this
		// is a float division by zero, so it yields NaN or infinity instead of throwing.
		final int range = getMaximum() - getMinimum();
		final int standaized = getValue() - getMinimum();
		return (float) standaized / (float) range;
	}

	/**
	 * Sets the progress.
	 * 
	 * @param iValue The progress step value. Values outside the range between
	 *            the minimum and the maximum are clamped to that range.
	 * @see #getMinimum()
	 * @see #getMaximum()
	 */
	public void setValue(int iValue) {
		// Only the target changes here, and the animation starts towards it. getValue keeps
		// returning the animated value, which lags until timing events reach the target.
		if (iValue > getMaximum()) {
			iValue = getMaximum();
		} else if (iValue < getMinimum()) {
			iValue = getMinimum();
		}

		if (iValue != this.targetValue) {
			// The interpolation starts from the value currently shown, not from the previous
			// target.
			this.previousValue = this.currentValue;

			this.targetValue = iValue;
			prepareAnimator();

			repaint();
		}
	}

	protected TimingHandler getTimingHandler() {
		if (this.hndTiming == null) {
			this.hndTiming = new TimingHandler();
		}

		return this.hndTiming;
	}

	/**
	 * Sets the duration of the animation. The animation will occur with value
	 * changes.
	 * 
	 * @param iDuration The duration of the animation.
	 * @see #setValue(int)
	 */
	public void setAnimationDuration(final int iDuration) {
		getAnimationEngine().setDuration(iDuration, TimeUnit.MILLISECONDS);
	}

	/**
	 * Created lazily with a 500 ms default, and the timing handler is registered only once.
	 * setAnimationDuration goes through here, so it also creates the engine.
	 */
	protected IAnimationEngine getAnimationEngine() {
		if (this.engine == null) {
			this.engine = new SlowInSlowOutAnimationEngine(500, TimeUnit.MILLISECONDS);
			this.engine.addTimingTarget(getTimingHandler());
		}

		return this.engine;
	}

	/**
	 * Restarts the animation engine, stopping it first if it is running.
	 */
	protected void prepareAnimator() {
		// A running animation is stopped first so that a new change restarts from the current
		// value instead of continuing the old run.
		final IAnimationEngine animator = getAnimationEngine();
		if (animator.isRunning()) {
			animator.stop();
		}

		animator.start();
	}

	/**
	 * Paints the progress icon.
	 * 
	 * @param g2d The graphics object to paint in.
	 * @param x The left position of the image to paint within.
	 * @param y The top position of the image to paint within.
	 */
	protected abstract void paintProgress(final Graphics2D g2d, final int x, final int y);

	protected class TimingHandler extends TimingTargetAdapter {
		@Override
		public void timingEvent(final Animator source, final double fraction) {
			int iDistance;
			// Linear interpolation scaled by the engine's fraction. Example:
			// previous 20, target 80 and fraction 0.5 give 50. The int cast truncates towards
			// zero.
			if (AbstractProgressIcon.this.previousValue < AbstractProgressIcon.this.targetValue) {
				iDistance = AbstractProgressIcon.this.targetValue - AbstractProgressIcon.this.previousValue;

				AbstractProgressIcon.this.currentValue = (int) (AbstractProgressIcon.this.previousValue + (iDistance * fraction));
			} else {
				iDistance = AbstractProgressIcon.this.previousValue - AbstractProgressIcon.this.targetValue;

				AbstractProgressIcon.this.currentValue = (int) (AbstractProgressIcon.this.previousValue - (iDistance * fraction));
			}

			repaint();
		}

		@Override
		public void begin(final Animator source) {
			// Re-anchors the start at the value shown when a run begins.
			AbstractProgressIcon.this.previousValue = AbstractProgressIcon.this.currentValue;
		}

		@Override
		public void end(final Animator source) {
			AbstractProgressIcon.this.previousValue = AbstractProgressIcon.this.currentValue;

			// setValue clamps the target again. It changes state only if the range has moved so
			// that the target now falls outside it.
			setValue(AbstractProgressIcon.this.targetValue);
		}

		public void repeat() {
		}
	}
}
