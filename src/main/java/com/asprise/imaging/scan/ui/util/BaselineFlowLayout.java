package com.asprise.imaging.scan.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A {@link FlowLayout} subclass that computes its preferred size by laying out
 * the components in rows, optionally limited to a maximum width and aligning
 * components on their baselines.
 */
public class BaselineFlowLayout extends FlowLayout {

	/** Constructs a new <code>BaselineFlowLayout</code>. */
	public BaselineFlowLayout() {
		super();
	}

	/**
	 * Constructs a new <code>BaselineFlowLayout</code> with the specified
	 * alignment.
	 * 
	 * @param align
	 *            The alignment value.
	 */
	public BaselineFlowLayout(int align) {
		super(align);
	}

	/**
	 * Constructs a new <code>BaselineFlowLayout</code> with the specified
	 * alignment and the specified horizontal and vertical gaps.
	 * 
	 * @param align
	 *            The alignment value.
	 * @param hgap
	 *            The horizontal gap between components.
	 * @param vgap
	 *            The vertical gap between components.
	 */
	public BaselineFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	/**
	 * Returns the maximum width to be used when laying out the components. By
	 * default this value is zero, and zero or less means the container's width
	 * is used.
	 * 
	 * @return The maximum allowed width for laying out components.
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Sets the maximum width to be used when laying out the components. Zero
	 * or less means the container's width is used.
	 * 
	 * @param maxWidth
	 *            the maximum allowed width for laying out components.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	int maxWidth;

	/** {@inheritDoc} */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		Dimension pref = new Dimension(0, 0);

		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int width = (maxWidth > 0 ? maxWidth : target.getWidth())
					- (insets.left + insets.right + getHgap() * 2);
			int count = target.getComponentCount();
			int rowWidth = 0;
			int y = insets.top + getVgap();
			int rowHeight = 0;
			int rowStart = 0;
			boolean ltr = target.getComponentOrientation().isLeftToRight();
			boolean baselineAlign = getAlignOnBaseline();
			int[] baseline = null;
			int[] descent = null;
			if (baselineAlign) {
				baseline = new int[count];
				descent = new int[count];
			}

			for (int i = 0; i < count; i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					Dimension size = c.getPreferredSize();
					c.setSize(size.width, size.height);

					if (baselineAlign) {
						int b = c.getBaseline(size.width, size.height);
						if (b >= 0) {
							baseline[i] = b;
							descent[i] = size.height - b;
						} else {
							baseline[i] = -1;
						}
					}

					if (rowWidth == 0 || rowWidth + size.width <= width) {
						if (rowWidth > 0) {
							rowWidth += getHgap();
						}
						rowWidth += size.width;
						rowHeight = Math.max(rowHeight, size.height);
					} else {
						rowHeight = layoutRow(target, insets.left + getHgap(), y, width
								- rowWidth, rowHeight, rowStart, i, ltr, baselineAlign, baseline,
								descent);
						rowWidth = size.width;
						y += getVgap() + rowHeight;
						rowHeight = size.height;
						rowStart = i;
					}
				}
			}
			layoutRow(target, insets.left + getHgap(), y, width - rowWidth, rowHeight, rowStart,
					count, ltr, baselineAlign, baseline, descent);

			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					pref.width = Math.max(pref.width, c.getLocation().x + c.getWidth() + getHgap()
							+ insets.right);
					pref.height = Math.max(pref.height, c.getLocation().y + c.getHeight()
							+ getVgap() + insets.bottom);
				}
			}
		}

		return pref;
	}

	private int layoutRow(Container target, int startX, int y, int rowSlack, int rowHeight, int start,
			int end, boolean ltr, boolean baselineAlign, int[] baseline, int[] descent) {
		int x = startX;
		switch (getAlignment()) {
		case LEFT:
			x += ltr ? 0 : rowSlack;
			break;
		case CENTER:
			x += rowSlack / 2;
			break;
		case RIGHT:
			x += ltr ? rowSlack : 0;
			break;
		case LEADING:
			break;
		case TRAILING:
			x += rowSlack;
			break;
		}

		int posBaseline = 0;
		int maxHeight = 0;
		int offset = 0;
		if (baselineAlign) {
			int maxDescent = 0;
			for (int i = start; i < end; i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					if (baseline[i] >= 0) {
						posBaseline = Math.max(posBaseline, baseline[i]);
						maxDescent = Math.max(maxDescent, descent[i]);
					} else {
						maxHeight = Math.max(c.getHeight(), maxHeight);
					}
				}
			}
			rowHeight = Math.max(posBaseline + maxDescent, maxHeight);
			offset = (rowHeight - posBaseline - maxDescent) / 2;
		}
		for (int i = start; i < end; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) {
				int componentY;
				if (baselineAlign && baseline[i] >= 0) {
					componentY = y + offset + posBaseline - baseline[i];
				} else {
					componentY = y + (rowHeight - c.getHeight()) / 2;
				}
				if (ltr) {
					c.setLocation(x, componentY);
				} else {
					c.setLocation((maxWidth > 0 ? maxWidth : target.getWidth()) - x - c.getWidth(), componentY);
				}
				x += c.getWidth() + getHgap();
			}
		}

		return rowHeight;
	}
}
