/*
 * Measures, hit-tests and paints an HListGroup as a row or column of list elements (icon plus
 * label) with a scroll bar beside them. Every public method first calls determinSize, which builds
 * a fresh Size snapshot from the group's current size, orientation, scroll position, font, and
 * icon and label settings; no layout is cached between calls. Orientations 2 and 3 stack elements
 * vertically with the scroll bar in a right-hand column; the others lay elements out horizontally
 * with the bar along the bottom. renderVisible may move the group's scroll position so the current
 * item stays visible, and showLook paints the background, then the content, then the borders.
 */
package org.havi.ui;

import com.cl.bdj.util.BDJAssert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Implements both the extended look contract (sizing and painting) and the adjustable contract
 * (mapping points to item indices and scroll-bar parts).
 */
public class HListGroupLook implements HExtendedLook, HAdjustableLook {
	/**
	 * Per-instance padding of one pixel on each side around every item; determinSize adds it to
	 * the item size to get the element pitch used for layout and hit tests.
	 */
	private Insets m_elementInsets = null;
	/**
	 * Border insets of two pixels, created by the first constructor and then shared by every
	 * instance; getInsets hands this same object to all callers whenever borders are enabled.
	 */
	private static Insets s_insets = null;

	public HListGroupLook() {
		if (s_insets == null)
			s_insets = new Insets(2, 2, 2, 2);

		m_elementInsets = new Insets(1, 1, 1, 1);
	}

	public Insets getElementInsets() {
		return m_elementInsets;
	}

	public Dimension getMaximumSize(HVisible visible) {
		HListGroup group = (HListGroup) visible;
		int numItems = group.getNumItems();
		Dimension theSize = null;

		// An empty list reports 32767 on both axes instead of a size built from elements.
		if (numItems == 0)
			theSize = new Dimension(32767, 32767);
		else {
			Size size = determinSize(null, group);
			Insets insets = getInsets(visible);
			int orientation = group.getOrientation();

			// Vertical layouts are one element wide plus the scroll column, with every item
			// stacked. Horizontal layouts place all items side by side, plus the scroll bar's
			// height.
			if (orientation == 2 || orientation == 3)
				theSize = new Dimension(size.elementWidth + size.scrollSize
						+ insets.left + insets.right, size.elementHeight * numItems
						+ insets.top + insets.bottom);
			else
				theSize = new Dimension(size.elementWidth * numItems + insets.left
						+ insets.right, size.elementHeight + size.scrollSize
						+ insets.top + insets.bottom);
		}
		return theSize;
	}

	public Dimension getMinimumSize(HVisible visible) {
		HListGroup group = (HListGroup) visible;
		Size size = determinSize(null, group);
		Insets insets = getInsets(visible);
		int orientation = group.getOrientation();
		Dimension theSize = null;

		// The minimum is room for exactly one element plus the scroll bar, whatever the item
		// count.
		if (orientation == 2 || orientation == 3)
			theSize = new Dimension(size.elementWidth + size.scrollSize + insets.left
					+ insets.right, size.elementHeight + insets.top + insets.bottom);
		else
			theSize = new Dimension(size.elementWidth + insets.left + insets.right,
					size.elementHeight + size.scrollSize + insets.top + insets.bottom);
		return theSize;
	}

	public int getNumVisible(HVisible visible) {
		int theSize = 0;

		// Anything that is not an HListGroup, or has no size, shows no items.
		if (visible == null || !(visible instanceof HListGroup))
			theSize = 0;
		else if (visible.getSize() == null)
			theSize = 0;
		else {
			Size size = determinSize(null, (HListGroup) visible);
			// renderEnd is renderStart plus renderSize, clipped to the item count. So with room
			// for 4 elements but only 10 - 8 = 2 items left after the scroll position, the result
			// is 2.
			theSize = size.renderEnd - size.renderStart;
		}
		return theSize;
	}

	public Dimension getPreferredSize(HVisible visible) {
		int count = 0;
		HListGroup group = (HListGroup) visible;
		Size size = determinSize(null, group);
		Insets insets = getInsets(visible);
		int orientation = group.getOrientation();
		Dimension theSize = group.getDefaultSize();

		if (orientation == 2 || orientation == 3) {
			// A default-size axis of -1 falls back to five elements along the list axis.
			if (theSize.height == -1)
				count = 5;
			else {
				// Fits as many whole elements as the default height allows. For example, a height
				// of 100 with 2+2 insets and elementHeight 22 gives 96/22 = 4, so the height
				// becomes 22*4 + 4 = 92. The count is raised to 1 when not even one element fits.
				count = (theSize.height - insets.top - insets.bottom)
						/ size.elementHeight;

				if (count == 0)
					count = 1;
			}
			// With no default width, the width is one element plus the scroll column and borders.
			if (theSize.width == -1)
				theSize.width = size.elementWidth + size.scrollSize + insets.left
						+ insets.right;

			theSize = new Dimension(theSize.width, size.elementHeight * count
					+ insets.top + insets.bottom);
		} else {
			// The horizontal case mirrors the vertical one, counting elements along the width and
			// taking its height from one element plus the scroll bar.
			if (theSize.width == -1)
				count = 5;
			else {
				count = (theSize.width - insets.top - insets.bottom)
						/ size.elementWidth;

				if (count == 0)
					count = 1;
			}
			if (theSize.height == -1)
				theSize.height = size.elementHeight + size.scrollSize + insets.top
						+ insets.bottom;

			theSize = new Dimension(size.elementWidth * count + insets.left
					+ insets.right, theSize.height);
		}
		return theSize;
	}

	public Integer getValue(HOrientable component, Point point) {
		Integer theValue = null;

		if (!(component instanceof HListGroup))
			theValue = null;
		else {
			HListGroup group = (HListGroup) component;
			int numItems = group.getNumItems();

			if (numItems == 0)
				theValue = null;
			else {
				Size size = determinSize(null, group);
				int orientation = group.getOrientation();
				Insets insets = getInsets(group);
				int top = 0;
				int bottom = 0;
				int right = 0;
				int left = 0;

				// getInsets never returns null here, but the zero defaults keep the arithmetic
				// defined if it did.
				if (insets != null) {
					top = insets.top;
					bottom = insets.bottom;
					right = insets.right;
					left = insets.left;
				}
				Rectangle listRegion;
				// The hit region covers only the element strip. It is one element wide in vertical
				// layouts and one element tall in horizontal ones, so points on the scroll bar
				// never map to an item.
				if (orientation == 2 || orientation == 3)
					listRegion = new Rectangle(left, top, size.elementWidth, size.height
							- top - bottom);
				else
					listRegion = new Rectangle(left, top, size.width - left - right,
							size.elementHeight);

				if (!listRegion.contains(point))
					theValue = null;
				else {
					int thisValue = 0;

					// Each case divides the point's offset by the element pitch and adds the first
					// visible index. Orientations 0 and 2 measure from the left or top edge; 1 and
					// 3 measure back from the right or bottom edge, matching the reversed drawing
					// direction. For example, with orientation 2, y = 50, top = 2, elementHeight
					// 22 and renderStart 0, the result is (50 - 2)/22 = item 2.
					switch (group.getOrientation()) {
					case 0:
						thisValue = size.renderStart
								+ ((point.x - left) / size.elementWidth);
						break;

					case 1:
						thisValue = size.renderStart
								+ ((size.width - right - point.x) / size.elementWidth);
						break;

					case 2:
						thisValue = size.renderStart
								+ ((point.y - top) / size.elementHeight);
						break;

					case 3:
						thisValue = size.renderStart
								+ ((size.height - bottom - point.y) / size.elementHeight);
						break;

					// An orientation outside 0 to 3 triggers the assertion and yields no value.
					default:
						BDJAssert.doAssert(false);
						return null;
					}
					// A point in the strip past the last item (the list is shorter than the view)
					// yields null.
					if (thisValue < group.getNumItems())
						theValue = new Integer(thisValue);
					else
						theValue = null;
				}
			}
		}
		return theValue;
	}

	public int hitTest(HOrientable component, Point point) {
		HListGroup group = null;
		Point direction = null;
		int theHit = 0;

		// Return codes: -1 means nothing was hit. -2 and -3 are the arrows at the start and the
		// far end of the scroll direction. -4 and -5 are the bar track before and after the thumb.
		// -6 is the thumb itself.
		if (!(component instanceof HListGroup)) {
			theHit = -1;
		} else {
			group = (HListGroup) component;
			Size size = determinSize(null, group);
			Insets insets = getInsets(group);
			int orientation = group.getOrientation();
			direction = getDirection(component);
			int top = 0;
			int bottom = 0;
			int right = 0;
			int left = 0;

			if (insets != null) {
				top = insets.top;
				bottom = insets.bottom;
				right = insets.right;
				left = insets.left;
			}
			if (orientation == 2 || orientation == 3) {
				// All three vertical regions sit in a scrollSize-wide column at the right, inside
				// the right border. The lower arrow box starts scrollSize above the component's
				// bottom edge.
				int topArrowRegionX = size.width - right - size.scrollSize;
				int topArrowRegionY = top;
				int bottomArrowRegionX = size.width - right - size.scrollSize;
				int bottomArrowRegionY = size.height - size.scrollSize;
				int barRegionX = size.width - right - size.scrollSize;
				int barRegionY = top;
				int arrowSize = size.scrollSize;
				Rectangle topArrowRegion = new Rectangle(topArrowRegionX,
						topArrowRegionY, arrowSize, arrowSize);
				Rectangle bottomArrowRegion = new Rectangle(bottomArrowRegionX,
						bottomArrowRegionY, arrowSize, arrowSize);
				Rectangle barRegion = new Rectangle(barRegionX, barRegionY, arrowSize,
						size.height - top - bottom);

				// Which arrow counts as the start arrow (-2) depends on direction.y: for
				// orientation 2 the list grows downward, so the top arrow is the start; for
				// orientation 3 the roles swap.
				if (topArrowRegion.contains(point))
					theHit = (direction.y > 0) ? -2 : -3;
				else if (bottomArrowRegion.contains(point))
					theHit = (direction.y > 0) ? -3 : -2;
				else {
					// The track only reacts when there are items, since barStart and barEnd are
					// computed only then. The arrows are tested first, so they take priority over
					// the track area they overlap.
					if ((group.getNumItems() != 0) && barRegion.contains(point)) {
						// The thumb rectangle is inset 2 px from the column's left and is 3 px
						// narrower, matching the thumb drawn by renderVisible.
						Rectangle bar = new Rectangle(barRegionX + 2, size.barStart,
								arrowSize - 3, size.barEnd - size.barStart);

						// Points in the track are classified by where they fall relative to the
						// thumb's span, and direction.y decides whether "above" means toward the
						// start (-4) or the end (-5).
						if (bar.contains(point))
							theHit = -6;
						else if (point.y < size.barStart)
							theHit = (direction.y > 0) ? -4 : -5;
						else if (point.y > size.barEnd)
							theHit = (direction.y > 0) ? -5 : -4;
						else
							theHit = -1;
					} else
						theHit = -1;
				}
			} else {
				// Horizontal regions lie in a scrollSize-high band along the bottom, inside the
				// bottom border, with the arrows at its left and right ends.
				int leftArrowRegionX = left;
				int leftArrowRegionY = size.height - bottom - size.scrollSize;
				int rightArrowRegionX = size.width - size.scrollSize;
				int rightArrowRegionY = size.height - bottom - size.scrollSize;
				int barRegionX = left;
				int barRegionY = size.height - bottom - size.scrollSize;
				int arrowSize = size.scrollSize;
				Rectangle leftArrowRegion = new Rectangle(leftArrowRegionX,
						leftArrowRegionY, arrowSize, arrowSize);
				Rectangle rightArrowRegion = new Rectangle(rightArrowRegionX,
						rightArrowRegionY, arrowSize, arrowSize);
				Rectangle barRegion = new Rectangle(barRegionX, barRegionY, size.width
						- left - right, arrowSize);

				// Here the arrow code is chosen from the orientation value directly, and the track
				// side from direction.x. Both flip the same way between orientations 0 and 1.
				if (leftArrowRegion.contains(point))
					theHit = (orientation == 0) ? -2 : -3;
				else if (rightArrowRegion.contains(point))
					theHit = (orientation == 0) ? -3 : -2;
				else {
					if ((group.getNumItems() != 0) && barRegion.contains(point)) {
						Rectangle bar = new Rectangle(size.barStart, (barRegionY + 2),
								size.barEnd - size.barStart, arrowSize - 3);

						if (bar.contains(point))
							theHit = -6;
						else if (point.x < size.barStart)
							theHit = (direction.x > 0) ? -4 : -5;
						else if (point.x > size.barEnd)
							theHit = (direction.x > 0) ? -5 : -4;
						else
							theHit = -1;
					} else
						theHit = -1;
				}
			}
		}
		return theHit;
	}

	public void renderVisible(Graphics graphics, HVisible visible, int state) {
		if (visible != null && visible instanceof HListGroup) {
			if (visible.getSize() != null) {
				HListGroup group = (HListGroup) visible;
				Size size = determinSize(graphics, group);

				if (group.getNumItems() != 0) {
					// Keeps the current item visible. If it lies before the window, the view
					// scrolls so it becomes the last visible element (current 3, renderSize 4
					// gives start 0, clamped at 0). If it lies at or past renderEnd, it becomes
					// the first visible element.
					if (size.renderStart > group.getCurrentIndex()) {
						int auxStart = group.getCurrentIndex() - size.renderSize + 1;
						if (auxStart < 0)
							auxStart = 0;
						group.setScrollPosition(auxStart);
						// setScrollPosition changes renderStart, renderEnd and the thumb position,
						// so the snapshot must be rebuilt before any drawing.
						size = determinSize(graphics, group);
					} else if (size.renderEnd <= group.getCurrentIndex()) {
						group.setScrollPosition(group.getCurrentIndex());
						size = determinSize(graphics, group);
					}
				}
				int top = 0;
				int bottom = 0;
				int right = 0;
				int left = 0;
				Insets insets = getInsets(visible);

				if (insets != null) {
					top = insets.top;
					bottom = insets.bottom;
					right = insets.right;
					left = insets.left;
				}
				int eTop = 0;
				int eBottom = 0;
				int eRight = 0;
				int eLeft = 0;
				insets = getElementInsets();

				if (insets != null) {
					eTop = insets.top;
					eBottom = insets.bottom;
					eRight = insets.right;
					eLeft = insets.left;
				}
				int orientation = group.getOrientation();
				Point direction = getDirection(group);
				Point divider = getDirectionOrthogonal(group);

				// The loop runs through renderEnd inclusive and stops at the first index for which
				// getItem returns null.
				for (int i = size.renderStart; i <= size.renderEnd; i++) {
					HListElement listElement = group.getItem(i);

					if (listElement == null)
						break;

					// bias is the slot within the view. Elements advance by one pitch along the
					// direction vector from the start edge. For negative directions, slot 0 is
					// anchored at the far edge: x = width - (right + eRight + elementWidth), then
					// moves left by bias*elementWidth.
					int bias = i - size.renderStart;
					int elementX = (direction.x >= 0) ? (left + eLeft) : (size.width
							- (right + eRight + size.elementWidth));
					elementX += (bias * size.elementWidth * direction.x);

					int elementY = (direction.y >= 0) ? (top + eTop) : (size.height
							- (bottom + eBottom + size.elementHeight));
					elementY += (bias * size.elementHeight * direction.y);
					Color strat = null;
					// Highlight colors are derived by XOR from the background's RGB. An item that
					// is both current and selected gets the selected XOR applied on top of the
					// already-changed current value, so it differs from an item that is only
					// selected.
					int tmp = visible.getBackground().getRGB();
					if (group.getCurrentIndex() == i) {
						tmp = tmp ^ 0x563412;
						strat = new Color(tmp);
					}

					if (group.isItemSelected(i))
						strat = new Color(tmp ^ 0x567890);

					if (strat != null) {
						graphics.setColor(strat);
						graphics.fillRect(elementX, elementY, size.itemWidth,
								size.itemHeight);
					}
					Image iconImage = listElement.getIcon();
					// These insets make drawImage's region start at the element's corner and span
					// exactly the icon size: width - elementX - (width - elementX - iconWidth)
					// leaves iconWidth.
					if (iconImage != null)
						drawImage(
								graphics,
								iconImage,
								visible,
								new Insets(elementY,
										elementX,
										((size.height - elementY) - size.iconHeight),
										((size.width - elementX) - size.iconWidth)));
					// The orthogonal vector picks the axis on which the label sits beside the
					// icon. Vertical lists shift the label right by iconWidth + 2; horizontal
					// lists shift it down by iconHeight + 2. abs ignores the vector's sign.
					int labelIndentX = elementX
							+ ((size.iconWidth + 2) * Math.abs(divider.x));
					int labelIndentY = elementY
							+ ((size.iconHeight + 2) * Math.abs(divider.y));
					HTextLayoutManager textLayoutManager = group
							.getTextLayoutManager();
					if (textLayoutManager != null && listElement.getLabel() != null) {
						Color fore = visible.getForeground();
						if (fore != null)
							graphics.setColor(fore);
						// As with the icon, these insets confine the text layout manager's region
						// to labelWidth by labelHeight at the label's origin.
						Insets insets2 = new Insets(labelIndentY, labelIndentX,
								((size.height - labelIndentY) - size.labelHeight),
								((size.width - labelIndentX) - size.labelWidth));
						textLayoutManager
								.render(listElement.getLabel(), graphics, group, insets2);
					}
				}
				// The vertical scroll column is painted after the elements, so it covers any
				// element pixels in the column: first a cleared track, then an outline, then two
				// solid arrow boxes in the foreground color.
				if (orientation == 2 || orientation == 3) {
					int arrowRegionWidth = size.scrollSize;
					int arrowRegionX = size.width - right - size.scrollSize;
					int arrowRegionY = top;
					int barRegionWidth = size.scrollSize;
					int barRegionX = size.width - right - size.scrollSize;
					int barRegionY = top;
					graphics.setColor(visible.getBackground());
					graphics.fillRect(barRegionX, barRegionY, barRegionWidth, size.height
							- top - bottom);
					graphics.setColor(visible.getForeground());
					graphics.drawRect(barRegionX, barRegionY, barRegionWidth, size.height
							- top - bottom);
					graphics.fillRect(arrowRegionX, arrowRegionY, arrowRegionWidth,
							arrowRegionWidth);
					graphics.fillRect(size.width - right - size.scrollSize, size.height
							- size.scrollSize, size.scrollSize, size.scrollSize);
					// Each arrow's chevron is drawn in the background color over its filled box:
					// two lines meeting at the box's horizontal centre, pointing up for the top
					// arrow and down for the bottom one.
					graphics.setColor(visible.getBackground());
					graphics.drawLine(arrowRegionX + size.scrollSize / 2, top
							+ size.scrollSize / 4, arrowRegionX + size.scrollSize / 4,
							top + (3 * (size.scrollSize / 4)));
					graphics.drawLine(arrowRegionX + size.scrollSize / 2, top
							+ size.scrollSize / 4, arrowRegionX
							+ (3 * (size.scrollSize / 4)), top
							+ (3 * (size.scrollSize / 4)));
					int bottomArrowY = size.height - bottom - size.scrollSize;
					graphics.drawLine(arrowRegionX + size.scrollSize / 2, bottomArrowY
							+ (3 * (size.scrollSize / 4)), arrowRegionX
							+ size.scrollSize / 4, bottomArrowY + size.scrollSize / 4);
					graphics.drawLine(arrowRegionX + size.scrollSize / 2, bottomArrowY
							+ (3 * (size.scrollSize / 4)), arrowRegionX
							+ (3 * (size.scrollSize / 4)), bottomArrowY
							+ size.scrollSize / 4);

					// The thumb spans barStart to barEnd from determinSize and is inset to match
					// hitTest's thumb rectangle. It is skipped for an empty list, where those
					// values are left at zero.
					if (group.getNumItems() != 0) {
						graphics.fillRect(barRegionX + 2, size.barStart,
								size.scrollSize - 3, size.barEnd - size.barStart);
					}
				} else {
					// The horizontal bar follows the same order along the bottom band, with left-
					// and right-pointing chevrons and a thumb spanning barStart to barEnd on x.
					int arrowRegionWidth = size.scrollSize;
					int arrowRegionX = left;
					int arrowRegionY = size.height - bottom - size.scrollSize;
					int barRegionWidth = size.width - left - right;
					int barRegionX = left;
					int barRegionY = size.height - bottom - size.scrollSize;
					graphics.setColor(visible.getBackground());
					graphics.fillRect(barRegionX, barRegionY, barRegionWidth,
							size.scrollSize);
					graphics.setColor(visible.getForeground());
					graphics.drawRect(barRegionX, barRegionY, barRegionWidth,
							size.scrollSize);
					graphics.fillRect(arrowRegionX, arrowRegionY, arrowRegionWidth,
							size.scrollSize);
					graphics.fillRect(size.width - size.scrollSize, size.height
							- bottom - size.scrollSize, size.scrollSize, size.scrollSize);
					graphics.setColor(visible.getBackground());
					graphics.drawLine(left + size.scrollSize / 4, barRegionY
							+ size.scrollSize / 2, left + 3 * (size.scrollSize / 4),
							barRegionY + size.scrollSize / 4);
					graphics.drawLine(left + size.scrollSize / 4, barRegionY
							+ size.scrollSize / 2, left + 3 * (size.scrollSize / 4),
							barRegionY + 3 * (size.scrollSize / 4));
					graphics.drawLine(size.width - right - size.scrollSize + 3
							* (size.scrollSize / 4), barRegionY + size.scrollSize / 2,
							size.width - right - size.scrollSize + size.scrollSize / 4,
							barRegionY + size.scrollSize / 4);
					graphics.drawLine(size.width - right - size.scrollSize + 3
							* (size.scrollSize / 4), barRegionY + size.scrollSize / 2,
							size.width - right - size.scrollSize + size.scrollSize / 4,
							barRegionY + 3 * (size.scrollSize / 4));

					if (group.getNumItems() != 0) {
						graphics.fillRect(size.barStart, barRegionY + 2, size.barEnd
								- size.barStart, size.scrollSize - 3);
					}
				}
			}
		}
	}

	/**
	 * Positions an image inside the component's area reduced by the given insets, using the
	 * component's alignment values, and returns what Graphics.drawImage reports. A null image
	 * draws nothing and returns false.
	 */
	protected boolean drawImage(Graphics graphics, Image image,
			HVisible component, Insets position) {
		boolean result = false;

		if (image == null)
			result = false;
		else {
			int x = 0;
			int y = 0;

			if (position == null)
				position = new Insets(0, 0, 0, 0);
			int horzAlignment = component.getHorizontalAlignment();
			int vertAlignment = component.getVerticalAlignment();
			// The available region is the component size minus the position insets. Alignment
			// offsets are added to the top-left corner of that region.
			int editRegionWidth = component.getWidth() - position.left
					- position.right;
			int editRegionHeight = component.getHeight() - position.top
					- position.bottom;
			int imageWidth = image.getWidth(component);
			int imageHeight = image.getHeight(component);
			x = position.left;
			y = position.top;
			// Horizontal alignment 1 or 3 centres the image in the region, 2 puts it against the
			// region's right side, and 0 or any other value leaves it at the left.
			if (horzAlignment == 1 || horzAlignment == 3)
				x += editRegionWidth / 2 - imageWidth / 2;
			else if (horzAlignment == 0)
				x += 0;
			else if (horzAlignment == 2)
				x += editRegionWidth - imageWidth;

			// Vertical alignment 4 or 12 centres the image, 8 aligns it to the bottom, and other
			// values keep it at the top.
			if (vertAlignment == 4 || vertAlignment == 12)
				y += editRegionHeight / 2 - imageHeight / 2;
			else if (vertAlignment == 0)
				y += 0;
			else if (vertAlignment == 8)
				y += editRegionHeight - imageHeight;

			if (graphics.drawImage(image, x, y, component))
				result = true;
			else
				result = false;
		}
		return result;
	}

	/**
	 * Builds the whole layout snapshot. Font and icon settings give the label and icon sizes,
	 * which are unified along the cross axis into an item size; element insets turn that into the
	 * element pitch. The pitch then gives how many elements fit, and the scroll position and item
	 * count give the visible range and the thumb position.
	 */
	private Size determinSize(Graphics g, HListGroup group) {
		boolean gBtached = false;
		Size size = new Size();
		int orientation = group.getOrientation();
		size.height = group.getHeight();
		size.width = group.getWidth();
		size.scrollSize = 20;

		// Without a caller-supplied Graphics, the group's own is borrowed and disposed right after
		// reading the font metrics. A caller's Graphics is never disposed here. If neither is
		// available, a 20 px font height is assumed.
		if (g == null) {
			g = group.getGraphics();
			gBtached = true;
		}
		if (g != null) {
			FontMetrics fm = g.getFontMetrics();
			size.fontHeight = fm.getAscent() - 0 + Math.abs(fm.getDescent())
					+ fm.getLeading();
		} else
			size.fontHeight = 20;

		if (gBtached && g != null)
			g.dispose();

		// A null icon size, or a height equal to -4, falls back to 64 when any item has an icon
		// and to 0 otherwise. The width uses -3 the same way.
		if (group.getIconSize() != null && group.getIconSize().height != -4)
			size.iconHeight = group.getIconSize().height;
		else if (group.getNumItemsHasIcon() > 0)
			size.iconHeight = 64;
		else
			size.iconHeight = 0;

		if (group.getIconSize() != null && group.getIconSize().width != -3)
			size.iconWidth = group.getIconSize().width;
		else if (group.getNumItemsHasIcon() > 0)
			size.iconWidth = 64;
		else
			size.iconWidth = 0;

		// Label height uses -2 as its fallback marker and then takes the font height.
		if (group.getLabelSize() != null && group.getLabelSize().height != -2)
			size.labelHeight = group.getLabelSize().height;
		else
			size.labelHeight = size.fontHeight;

		// For vertical layouts the default label width fills the row. For example, a width of 200
		// minus 20 for the scroll bar, 2+2 borders, 1+1 element insets, an icon of 0 and the 2 px
		// gap leaves 172. Horizontal layouts default to the icon width, or to 100 with no icons.
		if (group.getLabelSize() != null && group.getLabelSize().width != -1)
			size.labelWidth = group.getLabelSize().width;
		else if (orientation == 2 || orientation == 3) {
			int width = size.width - size.scrollSize;
			if (getInsets(group) != null)
				width -= getInsets(group).left + getInsets(group).right;

			if (getElementInsets() != null)
				width -= getElementInsets().left + getElementInsets().right;

			size.labelWidth = width - size.iconWidth - 2;
		} else {
			if (size.iconWidth != 0)
				size.labelWidth = size.iconWidth;
			else
				size.labelWidth = 100;
		}
		// Vertical rows give icon and label a common height and place them side by side.
		// Horizontal columns give them a common width and stack them, so every item in the layout
		// has the same size.
		if (orientation == 2 || orientation == 3) {
			size.iconHeight = Math.max(size.labelHeight, size.iconHeight);
			size.labelHeight = size.iconHeight;
			size.itemHeight = size.iconHeight;
			size.itemWidth = size.iconWidth + 2 + size.labelWidth;
		} else {
			size.itemHeight = size.labelHeight + 2 + size.iconHeight;
			size.labelWidth = Math.max(size.iconWidth, size.labelWidth);
			size.iconWidth = size.labelWidth;
			size.itemWidth = size.labelWidth;
		}
		Insets insets = getElementInsets();

		if (insets != null) {
			size.elementHeight = size.itemHeight + insets.top + insets.bottom;
			size.elementWidth = size.itemWidth + insets.left + insets.right;
		} else {
			size.elementHeight = size.itemHeight;
			size.elementWidth = size.itemWidth;
		}
		// A scroll position of -1 is treated as starting at item 0.
		size.renderStart = group.getScrollPosition();
		if (size.renderStart == -1)
			size.renderStart = 0;

		// renderSize counts whole elements that fit inside the border insets along the list axis.
		// For example, a height of 100 minus 2+2 with elementHeight 22 gives 4. A zero pitch
		// yields 0 instead of dividing by zero.
		if (orientation == 2 || orientation == 3) {
			int width = size.height;
			if (getInsets(group) != null)
				width -= getInsets(group).top + getInsets(group).bottom;

			if (size.elementHeight != 0)
				size.renderSize = width / size.elementHeight;
			else
				size.renderSize = 0;
		} else {
			int width = size.width;
			if (getInsets(group) != null)
				width -= getInsets(group).left + getInsets(group).right;

			if (size.elementWidth != 0)
				size.renderSize = width / size.elementWidth;
			else
				size.renderSize = 0;
		}
		// renderEnd is exclusive and never exceeds the item count.
		if (size.renderStart + size.renderSize > group.getNumItems())
			size.renderEnd = group.getNumItems();
		else
			size.renderEnd = size.renderStart + size.renderSize;

		if (orientation == 2 || orientation == 3) {
			if (group.getNumItems() != 0) {

				// The track length subtracts the element insets held in insets, both arrow boxes
				// and one pixel. The thumb length is proportional to the visible fraction. For
				// example, a height of 100 gives 100 - 1 - 1 - 40 - 1 = 57, and with 4 of 10
				// visible the thumb is 57*4/10 = 22 px.
				int maxBarRegion = size.height - insets.top - insets.bottom
						- size.scrollSize * 2 - 1;
				int barHeight = maxBarRegion
						* (size.renderEnd - size.renderStart) / group.getNumItems();

				// Orientation 2 measures the thumb from just below the top arrow using renderStart
				// (with insets.top 1, that is 1 + 20 + 1 = 22 at start 0). Orientation 3 measures
				// up from the bottom arrow using renderEnd, so the thumb moves the opposite way.
				if (orientation == 2)
					size.barStart = insets.top + size.scrollSize + 1
							+ (maxBarRegion * size.renderStart) / group.getNumItems();
				else
					size.barStart = size.height - insets.bottom - size.scrollSize
							- (maxBarRegion * size.renderEnd) / group.getNumItems();

				size.barEnd = size.barStart + barHeight;
			}
		} else {
			if (group.getNumItems() != 0) {

				int maxBarRegion = size.width - insets.left - insets.right
						- size.scrollSize * 2 - 1;
				int barWidth2 = maxBarRegion
						* (size.renderEnd - size.renderStart) / group.getNumItems();

				// The horizontal thumb uses the same rule: from the left arrow for orientation 0,
				// and back from the right arrow for the other orientations.
				if (orientation == 0)
					size.barStart = insets.left + size.scrollSize + 1
							+ (maxBarRegion * size.renderStart) / group.getNumItems();
				else
					size.barStart = size.width - insets.right - size.scrollSize
							- (maxBarRegion * size.renderEnd) / group.getNumItems();

				size.barEnd = size.barStart + barWidth2;

			}
		}
		return size;
	}

	/**
	 * Unit step between successive elements for each orientation. An unknown orientation asserts
	 * and returns null.
	 */
	private Point getDirection(HOrientable comp) {
		Point result = null;

		switch (comp.getOrientation()) {
		case 0:
			result = new Point(1, 0);
			break;

		case 1:
			result = new Point(-1, 0);
			break;

		case 2:
			result = new Point(0, 1);
			break;

		case 3:
			result = new Point(0, -1);
			break;

		default:
			BDJAssert.doAssert(false);
			result = null;
		}
		return result;
	}

	/**
	 * Unit vector across the list axis, used to place the label beside or below the icon. Both
	 * vertical orientations map to +x.
	 */
	private Point getDirectionOrthogonal(HOrientable comp) {
		Point result = null;

		switch (comp.getOrientation()) {
		case 0:
			result = new Point(0, 1);
			break;

		case 1:
			result = new Point(0, -1);
			break;

		case 2:
			result = new Point(1, 0);
			break;

		case 3:
			result = new Point(1, 0);
			break;

		default:
			BDJAssert.doAssert(false);
			result = null;
		}
		return result;
	}

	/**
	 * Background mode 1 fills the whole component with its background color, and mode 0 paints
	 * nothing. Any other mode throws IllegalArgumentException.
	 */
	public void fillBackground(Graphics g, HVisible visible, int state) {
		if (visible.getBackgroundMode() == 1) {
			g.setColor(visible.getBackground());
			Dimension size = visible.getSize();
			g.fillRect(0, 0, size.width, size.height);
		} else if (visible.getBackgroundMode() != 0) {
			throw new IllegalArgumentException("Wrong Background Fill Mode.");
		}
	}

	/**
	 * With borders disabled, a new all-zero Insets is returned on each call.
	 */
	public Insets getInsets(HVisible comp) {
		if (comp.getBordersEnabled())
			return s_insets;
		else
			return new Insets(0, 0, 0, 0);
	}

	/**
	 * Opaque only when the background is filled (mode 1) with a color whose alpha is 255.
	 */
	public boolean isOpaque(HVisible visible) {
		boolean result = false;

		if (visible.getBackgroundMode() == 1) {
			Color tmp = visible.getBackground();
			if (tmp != null && tmp.getAlpha() >= 255)
				result = true;
		}
		return result;
	}

	/**
	 * Paints four strips along the edges in the foreground color, each as thick as the matching
	 * inset. Nothing is drawn without a foreground color.
	 */
	public void renderBorders(Graphics g, HVisible visible, int state) {
		Insets insets = getInsets(visible);
		Color foregroundColor = visible.getForeground();
		Dimension size = visible.getSize();
		if (foregroundColor != null) {
			g.setColor(foregroundColor);
			g.fillRect(0, 0, size.width, insets.top);
			g.fillRect(size.width - insets.right, 0, insets.right, size.height);
			g.fillRect(0, size.height - insets.bottom, size.width, insets.bottom);
			g.fillRect(0, 0, insets.left, size.height);
		}
	}

	/**
	 * Borders are painted last so that they overlay any element or scroll-bar pixels reaching into
	 * the inset area.
	 */
	public void showLook(Graphics g, HVisible visible, int state) {
		fillBackground(g, visible, state);
		renderVisible(g, visible, state);
		renderBorders(g, visible, state);
	}

	/**
	 * Every change, whatever its data, triggers a full repaint rather than a partial update.
	 */
	public void widgetChanged(HVisible visible, HChangeData[] theChanges) {
		visible.repaint();
	}

	/**
	 * Plain value holder filled by determinSize. Each call creates a new one, so callers never
	 * share or keep stale layout state.
	 */
	private class Size {

		/*
		 * component dimensions
		 */
		public int height, width;
		/*
		 * range of visible elements
		 */
		public int renderStart, renderEnd, renderSize;
		/*
		 * element dimensions
		 */
		public int elementHeight, elementWidth;
		/*
		 * dimension of label
		 */
		public int labelHeight, labelWidth;
		/*
		 * dimension of icon
		 */
		public int iconHeight, iconWidth;
		/*
		 * dimension of scrollbar elements
		 */
		public int scrollSize;
		/*
		 * position of scroll bar thumb
		 */
		public int barStart, barEnd;
		/*
		 * dimension of a list items (label + icon)
		 */
		public int itemHeight, itemWidth;
		/*
		 * height of font
		 */
		public int fontHeight;
	}
}
