/*
 * Paints a ring of segments as a progress indicator. The ring is split into segmentCount equal
 * slots separated by a fixed gap. Every segment is filled in the background colour, the first
 * round(count × progress) are filled in the foreground colour, and an outline is drawn over all of
 * them when one is set. The segment list and the progress subset are cached and rebuilt lazily:
 * geometry setters drop both caches, while setProgress drops only the subset. Each setter fires a
 * bound property change, through a lazily created PropertyChangeSupport, only when the value
 * changes.
 */
package core.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class DefaultSegmentProgressPainter implements ISegmentProgressPainter {

	protected static Logger logger = Logger.getLogger(DefaultSegmentProgressPainter.class);
	
	private int radius;
	private int thickness;
	private int segmentCount;
	private float progress;

	/**
	 * Caches where null means rebuild on next use; lstProgressSegments holds the same Segment
	 * objects as a leading part of lstSegments.
	 */
	private List<Segment> lstSegments;
	private List<Segment> lstProgressSegments;
	
	private PropertyChangeSupport propertyChangeSupport;

	private Color foreground;
	private Color background;
	private Color outline;
	
	/**
	 * Upper bound, in degrees, of the first segment's slot; segment 0 spans from start − extent up
	 * to start − gap.
	 */
	private float startAngel;
	
	/**
	 * Defaults are radius 100, thickness 50 and 12 segments. setProgress(0) fires nothing because
	 * progress already starts at 0.
	 */
	public DefaultSegmentProgressPainter() {
		setRadius(100);
		setThickness(50);
		
		setSegmentCount(12);
		setProgress(0);
		
		setForeground(UIManager.getColor("List.selectionBackground"));
		setBackground(Color.DARK_GRAY);
		
		// No outline is painted by default
		setOutline(null);
		
		// Offset the start angle from the top by half the segment gap
		setSegmentStartAngel(90 + (getSegmentGap() / 2));
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setForeground(java.awt.Color)
	 */
	@Override
	public void setForeground(Color value) {
		// Colours are compared by reference, so an equal but distinct Color still replaces the
		// field and fires. null is accepted and turns that layer off when painting.
		if (value != foreground) {
			Color old = foreground;
			foreground = value;
			firePropertyChange("foreground", old, foreground);
		}
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setBackground(java.awt.Color)
	 */
	@Override
	public void setBackground(Color value) {
		if (value != background) {
			Color old = background;
			background = value;
			firePropertyChange("background", old, background);
		}
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setOutline(java.awt.Color)
	 */
	@Override
	public void setOutline(Color value) {
		if (value != outline) {
			Color old = outline;
			outline = value;
			firePropertyChange("outline", old, outline);
		}
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getBackground()
	 */
	@Override
	public Color getBackground() {
		return background;
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getForeground()
	 */
	@Override
	public Color getForeground() {
		return foreground;
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getOutline()
	 */
	@Override
	public Color getOutline() {
		return outline;
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#invalidate()
	 */
	@Override
	public void invalidate() {
		// Dropping the segment list also drops the progress subset, which holds segments from the
		// old list.
		lstSegments = null;
		invalidateProgress();
	}
	
	protected void invalidateProgress() {
		lstProgressSegments = null;
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setRadius(int)
	 */
	@Override
	public void setRadius(int value) {
		if (value != radius) {
			int old = radius;
			radius = value;
			firePropertyChange("radius", old, radius);
			// Radius and thickness change every segment's shape, so both caches are dropped.
			invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setThickness(int)
	 */
	@Override
	public void setThickness(int value) {
		if (value != thickness) {
			int old = thickness;
			thickness = value;
			firePropertyChange("thickness", old, thickness);
			invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setProgress(float)
	 */
	@Override
	public void setProgress(float value) {
		if (value != progress) {
			float old = progress;
			progress = value;
			firePropertyChange("progress", old, progress);
			
			// Progress only changes which segments are filled, so the segment list is kept.
			invalidateProgress();
		}
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#setSegmentCount(int)
	 */
	@Override
	public void setSegmentCount(int value) {
		if (value != segmentCount) {
			// The count is checked against the gap before it is stored. 180 gives 2 degrees and is
			// accepted; 181 gives about 1.99 and throws, leaving the field and the caches
			// untouched.
			float extent = 360f / value;
			
			// Segments smaller than the gap are not supported
			float segmentGap = getSegmentGap();
			if (extent >= segmentGap) {
				int old = segmentCount;
				segmentCount = value;
				firePropertyChange("segmentCount", old, segmentCount);
				invalidate();
			} else {
				throw new IllegalArgumentException("Segment count of " + value + " results in an segment angle of less then " + NumberFormat.getNumberInstance().format(segmentGap) + " degrees");
			}
		}
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getRadius()
	 */
	@Override
	public int getRadius() {
		return radius;
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getSegmentCount()
	 */
	@Override
	public int getSegmentCount() {
		return segmentCount;
	}
	
	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getThickness()
	 */
	@Override
	public int getThickness() {
		return thickness;
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getProgress()
	 */
	@Override
	public float getProgress() {
		return progress;
	}
	
	public float getSegmentStartAngel() {
		return startAngel;
	}

	/**
	 * Segments already built are dropped, so the next paint uses the new angle. The constructor
	 * default is 90 + 2/2 = 91.
	 */
	public void setSegmentStartAngel(float value) {
		if (value != startAngel) {
			float old = startAngel;
			startAngel = value;
			firePropertyChange("segmentStartAngel", old, startAngel);
			invalidate();
		}
	}
	
	/**
	 * Fixed gap in degrees between neighbouring segments; overriding it changes both the limit in
	 * setSegmentCount and the drawn gap.
	 */
	public float getSegmentGap() {
		return 2;
	}
	
	protected List<Segment> getSegments() {
		if (lstSegments == null) {
			
			float gap = getSegmentGap();
			
			int count = getSegmentCount();
			// With the default 12 segments each slot is 30 degrees, of which 28 are drawn.
			float extent = 360f / count;
			// If required, the extent is widened to the gap so that
			// the segments remain "sane"
			if (extent < gap) {
				extent = gap;
			}

			lstSegments = new ArrayList<>(count);

			int radius = getRadius();
			int thickness = getThickness();
			// Starting one extent below the start angle puts segment 0 at 61 degrees with the
			// defaults, then 31, 1, -29 and onward, so the segments follow one another clockwise.
			float angel = getSegmentStartAngel() - extent;
			
			for (int index = 0; index < count; index++) {
				// At this point the segment will be clockwise rendered...
				Segment segment = new Segment(radius, thickness, angel, extent - gap);
				lstSegments.add(segment);
				
				// Next angle will be one less the extend...
				angel -= extent;
			}
		}
		
		return lstSegments;
	}
	
	protected List<Segment> getProgressSegments() {
		if (lstProgressSegments == null) {
			
			List<Segment> segments = getSegments();
			
			lstProgressSegments = new ArrayList<>(segments.size());
			
			float progress = getProgress();
			// Rounds to the nearest whole segment: 12 × 0.5 gives 6, while 12 × 0.04 rounds to 0.
			// A progress above 1 is capped by the size check, and a negative one yields no
			// segments.
			int count = Math.round(getSegmentCount() * progress);
			
			for (int index = 0; index < count; index++) {
				if (index < segments.size()) {
					lstProgressSegments.add(segments.get(index));
				}
			}
		}
		
		return lstProgressSegments;
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#paintSegmentProgress(java.awt.Graphics2D)
	 */
	@Override
	public void paintSegmentProgress(Graphics2D g2d) {
		
		// Layers are painted in the order background, progress, outline, so each one covers the
		// one before.
		List<Segment> lstSegments = getSegments();
		paintBackground(g2d, lstSegments);
		paintMiddleground(g2d, lstSegments);
		paintForeground(g2d, lstSegments);
	}
	
	protected void paintBackground(Graphics2D g2d, List<Segment> lstSegments) {
		Color color = getBackground();
		if (color != null) {
			g2d.setColor(color);
		
			// Iterates getSegments rather than the passed list; when called from
			// paintSegmentProgress both are the same cached list.
			for (Segment segment : getSegments()) {
				g2d.fill(segment);
			}
		}
	}
	
	protected void paintMiddleground(Graphics2D g2d, List<Segment> lstSegments) {
		Color color = getForeground();
		if (color != null) {
			g2d.setColor(color);
			
			for (Segment segment : getProgressSegments()) {
				g2d.fill(segment);
			}
		}
	}
	
	protected void paintForeground(Graphics2D g2d, List<Segment> lstSegments) {
		Color color = getOutline();
		if (color != null) {
			g2d.setColor(color);
			
			// The outline is drawn on every segment, whether filled or not.
			for (Segment segment : lstSegments) {
				g2d.draw(segment);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}
	
	/**
	 * Created on first use, so listener registration and events share one instance.
	 */
	public PropertyChangeSupport getPropertyChangeSupport() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
	
	protected void firePropertyChange(String name, int oldValue, int newValue) {
		getPropertyChangeSupport().firePropertyChange(name, oldValue, newValue);
	}
	
	protected void firePropertyChange(String name, float oldValue, float newValue) {
		getPropertyChangeSupport().firePropertyChange(name, Float.valueOf(oldValue), Float.valueOf(newValue));
	}
	
	protected void firePropertyChange(String name, Color oldValue, Color newValue) {
		getPropertyChangeSupport().firePropertyChange(name, oldValue, newValue);
	}
	
	protected void firePropertyChange(String name, boolean oldValue, boolean newValue) {
		getPropertyChangeSupport().firePropertyChange(name, oldValue, newValue);
	}

	/* (non-Javadoc)
	 * @see core.ui.ISegmentProgressPainter#getBounds()
	 */
	@Override
	public Rectangle getBounds() {
		// The union starts from an empty rectangle at (0,0), so the origin always lies inside the
		// result; with no segments it stays (0,0,0,0).
		Rectangle bounds = new Rectangle();
		for (Segment segment : getSegments()) {
			bounds.add(segment.getBounds());
		}
		return bounds;
	}
}
