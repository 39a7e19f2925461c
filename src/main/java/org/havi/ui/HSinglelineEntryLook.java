package org.havi.ui;

import com.cl.bdj.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * The look for a single line text entry. Implements HExtendedLook to provide
 * special methods.
 *
 * The text content is drawn (using the echo character if one is set),
 * followed by a vertical caret line at the current caret position. The caret
 * colour is derived from the background colour and differs depending on
 * whether the entry has focus and is in edit mode.
 */
public class HSinglelineEntryLook implements HExtendedLook {

	/**
	 * Shared by every instance, and getInsets hands this same object to callers when borders are
	 * enabled, so callers must not modify it.
	 */
	private static Insets s_insets = null;

	/**
	 * Construct an <code>HSinglelineEntryLook</code> and set its attributes to
	 * their default values.
	 */
	public HSinglelineEntryLook() {

		// Created by the first constructor call and kept for the life of the class, giving a
		// 2-pixel border on every side.
		if (s_insets == null) {
			s_insets = new Insets(2, 2, 2, 2);
		}
	}

	/**
	 * Render the given component's text content given by <code>ID</code>.
	 * 
	 * @param g
	 *            the graphics context in which to paint.
	 * @param c
	 *            the HVisible object to be painted.
	 * @param contentID
	 *            the <code>ID</code> of the text content which should be
	 *            rendered according to the <code>HTextLayoutManager</code>
	 *            associated with <code>c</code>. Only text content types
	 *            can be rendered in this method, eg.
	 *            <code>CONTENT_TEXT</code>.
	 */
	public void renderVisible(Graphics g, HVisible c, int contentID) {

		if (c == null) {
			return;
		}

		// Only entry components are drawn. The later casts to HSinglelineEntry are applied to both
		// kinds.
		if (!(c instanceof HSinglelineEntry) && !(c instanceof HMultilineEntry)) {
			return;
		}

		Insets insets = getInsets(c);

		int xStart = 10;
		int yStart = 0;

		// Text starts 2 pixels inside the left inset, so with borders enabled it sits 4 pixels
		// from the left edge.
		xStart = insets.left + 2;

		String text = c.getTextContent(contentID);
		g.setColor(c.getForeground());

		String[] strings = null;
		// Null or empty text draws nothing at all, not even the caret.
		if (text != null && text.length() > 0) {
			if (c instanceof HMultilineEntry) {
				// Multiline text is split on '\n' and each piece is drawn as its own line.
				strings = StringUtil.split(text, '\n');
			} else {
				strings = new String[1];
				strings[0] = text;
			}

			if (strings == null || strings.length == 0) {
				return;
			}

			FontMetrics metrics = g.getFontMetrics(c.getFont());
			int height = metrics.getHeight(); // Text height
			Dimension d = c.getSize();

			int startX = xStart;
			// Centres the text block vertically. With component height 30, font height 12 and one
			// line, (30 - 12) / 2 = 9. The top inset of 2 then gives 7, and the loop's first step
			// puts the baseline at 19.
			int startY = yStart + (d.height - (height * strings.length)) / 2;
			if (getInsets(c) != null) {
				startY -= getInsets(c).top;
			}
			startX += 0;

			for (int j = 0; j < strings.length; j++) {
				// drawString takes a baseline y, so each line's height is added before it is
				// drawn.
				startY += height;
				// The line is replaced by the same number of echo characters. The caret width
				// below is therefore measured on the masked text, not the real text.
				if (((HSinglelineEntry) c).echoCharIsSet()) {
					char echoChar = ((HSinglelineEntry) c).getEchoChar();
					char[] echoChars = new char[strings[j].length()];
					for (int k = 0; k < echoChars.length; k++) {
						echoChars[k] = echoChar;
					}
					strings[j] = new String(echoChars);
				}
				g.drawString(strings[j], startX, startY);
			}

			if (c.hasFocus()
					&& ((HSinglelineEntry) c).getEditMode()) {
				// XOR with a non-zero mask always gives a caret colour different from the
				// background. A different mask distinguishes focused edit mode from every other
				// state.
				g.setColor(new Color(c.getBackground().getRGB() ^ 0x123456));
			} else {
				g.setColor(new Color(c.getBackground().getRGB() ^ 0x654321));
			}

			int caretPosX = 0;
			int caretPosY = 0;
			if (c instanceof HMultilineEntry) {
				int charPos = ((HSinglelineEntry) c).getCaretCharPosition();
				// Restarts from the top of the text block. Each line skipped below moves the caret
				// down one font height.
				caretPosY = startY = yStart
						+ (d.height - (height * strings.length)) / 2 + height;
				int i = 0;
				while (i < strings.length) {
					if (charPos < strings[i].length() + 1) {
						// found
						caretPosX += startX
								+ metrics.stringWidth(strings[i].substring(0,
										charPos));
						break;
					} else {
						charPos -= strings[i].length() + 1;
						i++;
						caretPosY += height;
					}
				}
				// A caret past the end of the last line is drawn at the left edge, one line below
				// the text.
				if (i == strings.length) {
					// show at left
					caretPosX = startX;
				}
			} else {
				// The caret position must lie within 0 to the text length, otherwise substring
				// throws.
				int charPos = ((HSinglelineEntry) c).getCaretCharPosition();
				caretPosY = startY;
				caretPosX = startX;
				caretPosX += metrics.stringWidth(strings[0].substring(0,
						charPos));
			}

			// The caret runs from the baseline up by one font height.
			g.drawLine(caretPosX, caretPosY, caretPosX, caretPosY - height);
		}
	}

	/**
	 * Fill the background of the graphics context given <code>Dimension</code>
	 * in the appropriate area of the component according to the components
	 * background fill-mode.
	 * 
	 * @param g
	 *            the Graphics context in to which to paint.
	 * @param c
	 *            the HVisible object to be painted.
	 * @param contentID
	 *            the <code>ID</code> of the content which should be rendered.
	 *            Background fill is done in the same way for all content types,
	 *            so this <code>ID</code> is redundant and ignored by this
	 *            method.
	 */
	public void fillBackground(Graphics g, HVisible c, int contentID) {
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
			g.setColor(c.getBackground());
			Dimension d = c.getSize();
			g.fillRect(0, 0, d.width, d.height);
		} else if (c.getBackgroundMode() == HVisible.NO_BACKGROUND_FILL) {
			// nothing to do
		} else {
			// Any mode other than the two fill modes is rejected.
			throw new IllegalArgumentException("Wrong Background Fill Mode.");
		}
	}

	/**
	 * Get the size of the content. This should be the largest size to content
	 * for derived Looks which are capable of dealing with many content regions;
	 * it should be the smallest component size for derived Looks which can only
	 * deal with Images corresponding to components (i.e. a normal button with a
	 * caption is not dealt as two components with only one active at any given
	 * time, but in fact as a single components with a number of images allowing
	 * the final image to be a composition of all of the actives graphics. ie
	 * what if a caption is longer than the default caption?).
	 * 
	 * @param largest
	 *            <code>true</code> if the largest sized content should be
	 *            returned, <code>false</code> otherwise (smallest).
	 * @param c
	 *            the component which holds the content to by measured.
	 * @return the measured size of the content.
	 */
	protected Dimension getContentSize(HVisible c, boolean largest) {
		Dimension contentSize = new Dimension(0, 0);

		// iterate over all interaction states
		for (int contentId = 128; contentId <= 135; contentId++) {
			Object content = c.getContent(contentId);
			if (content == null) {
				continue;
			}

			if (content instanceof Image[]) {
				Image[] contentImages = (Image[]) content;

				for (int k = 0; k < contentImages.length; k++) {
					if (contentImages[k] == null) {
						continue;
					}

					int w = contentImages[k].getWidth(null);
					int h = contentImages[k].getHeight(null);
					// Images whose size is not yet known report -1 and are left out of the
					// measurement.
					if (w == -1 || h == -1) {
						continue;
					}

					if (largest) {
						if (w > contentSize.width) {
							contentSize.width = w;
						}
						if (h > contentSize.height) {
							contentSize.height = h;
						}
					} else {
						// "smallest"
						if ((w < contentSize.width && h < contentSize.height)
								|| contentSize.width == 0) {
							contentSize.width = w;
							contentSize.height = h;
						}
					}
				}
			} else if (content instanceof Image) {
				Image contentImage = (Image) content;

				int w = contentImage.getWidth(null);
				int h = contentImage.getHeight(null);
				if (w == -1 || h == -1) {
					continue;
				}

				if (largest) {
					if (w > contentSize.width) {
						contentSize.width = w;
					}
					if (h > contentSize.height) {
						contentSize.height = h;
					}
				} else {
					// "smallest"
					if ((w < contentSize.width && h < contentSize.height)
							|| contentSize.width == 0) {
						contentSize.width = w;
						contentSize.height = h;
					}
				}
			} else if (content instanceof String) {
				FontMetrics fm = c.getFontMetrics(c.getFont());

				int w = 0;
				int h = 0;

				String stringContent = (String) content;
				// For the multiline look, width is the widest line and height is the line count
				// times the font height. Three lines at height 12 give 36.
				if (this instanceof HMultilineEntryLook) {
					String[] strings = StringUtil.split(stringContent, '\n');
					int lineNum = strings.length;
					for (int i = 0; i < lineNum; i++) {
						if (fm.stringWidth(strings[i]) > w) {
							w = fm.stringWidth(strings[i]);
						}
					}
					h = fm.getHeight() * lineNum;
				} else {
					w = fm.stringWidth(stringContent);
					h = fm.getHeight();
				}

				if (largest) {
					if (w > contentSize.width) {
						contentSize.width = w;
					}
					if (h > contentSize.height) {
						contentSize.height = h;
					}
				} else {
					// "smallest"
					if ((w < contentSize.width && h < contentSize.height)
							|| contentSize.width == 0) {
						contentSize.width = w;
						contentSize.height = h;
					}
				}
			}
		}

		return contentSize;
	}

	/**
	 * Returns the inset on each side for the area used to render the HVisible's
	 * content relative to borders.
	 * 
	 * @param c
	 *            the component for which the insets is measured.
	 * @return the insets of the component.
	 */
	public Insets getInsets(HVisible c) {

		// With borders disabled, a fresh zero Insets is returned on each call.
		if (c.getBordersEnabled()) {
			return s_insets;
		} else {
			return new Insets(0, 0, 0, 0);
		}
	}

	/**
	 * Get the maximum size of an HVisible.
	 * 
	 * @param c
	 *            the Visible for which the measurement is made.
	 * @return the maximum size of the HVisible as a <code>Dimension</code>.
	 */
	public Dimension getMaximumSize(HVisible c) {
		Dimension currentSize = c.getSize();
		Insets insets = getInsets(c);

		// maximumSize is either the current size of the component
		// or the maximum size which will fit the content, plus border
		// insets.
		if (hasContent(c)) {
			// Any resize mode other than RESIZE_NONE reports the current size.
			if (c.getResizeMode() != HVisible.RESIZE_NONE)
				return c.getSize();

			// else
			Dimension contentDimension = getContentSize(c, true);

			// Content of 100x20 with borders enabled gives 104x24.
			contentDimension.width += insets.left + insets.right;
			contentDimension.height += insets.top + insets.bottom;

			return contentDimension;
		}

		// no content - return the maximum available;
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}

	/**
	 * Get the minimum size of an HVisible.
	 * 
	 * @param c
	 *            the Visible for which the measurement is made.
	 * @return the minimum size of the HVisible as a <code>Dimension</code>.
	 */
	public Dimension getMinimumSize(HVisible c) {
		Dimension minimumSize = new Dimension();

		Insets insets = getInsets(c);

		if (hasContent(c)) {
			// smallest content size plus border insets;

			Dimension contentDimension = (c.getResizeMode() == HVisible.RESIZE_NONE) ? getContentSize(
					c, false) : getContentSize(c, false);

			// Adds the border insets to the smallest content size.
			contentDimension.width += insets.left + insets.right;
			contentDimension.height += insets.top + insets.bottom;
			return contentDimension;
		}

		Dimension defaultSize = c.getDefaultSize();
		// Without content, the default size plus insets is used when one is set.
		if (defaultSize != HVisible.NO_DEFAULT_SIZE) {
			minimumSize.width = defaultSize.width;
			minimumSize.height = defaultSize.height;

			minimumSize.width += insets.left + insets.right;
			minimumSize.height += insets.top + insets.bottom;

			return minimumSize;
		}

		// no content, no default size - return current size;
		return c.getSize();
	}

	/**
	 * Get the preferred size of an HVisible.
	 * 
	 * @param c
	 *            the Visible for which the measurement is made.
	 * @return the preferred size of the HVisible as a <code>Dimension</code>.
	 */
	public Dimension getPreferredSize(HVisible c) {

		Dimension preferredSize = new Dimension(0, 0);

		Insets insets = getInsets(c);

		// A default size takes priority over content. A -1 dimension stays 0 before insets, so
		// (-1, 30) with borders gives 4x34.
		if (!c.getDefaultSize().equals(HVisible.NO_DEFAULT_SIZE)) {
			if (c.getDefaultSize().height != -1) {
				preferredSize.height = c.getDefaultSize().height;
			}

			if (c.getDefaultSize().width != -1) {
				preferredSize.width = c.getDefaultSize().width;
			}

			preferredSize.width += insets.left + insets.right;
			preferredSize.height += insets.top + insets.bottom;

			return preferredSize;
		} else if (hasContent(c)) {
			if (c.getResizeMode() != HVisible.RESIZE_NONE)
				return c.getSize();

			// else
			Dimension contentDimension = getContentSize(c, true);

			contentDimension.width += insets.left + insets.right;
			contentDimension.height += insets.top + insets.bottom;

			return contentDimension;
		}

		return c.getSize();
	}

	/**
	 * Utility routine to determine if a given visible has any content. Used for
	 * size calculations only.
	 * 
	 * @param c
	 *            the Visible to examine.
	 * @return <code>true</code> if and only if the component has content.
	 */
	protected boolean hasContent(HVisible c) {
		boolean hasContent = false;
		// iterate over all interaction states
		for (int contentId = 128; contentId <= 135; contentId++) {
			Object contentObject = c.getContent(contentId);

			if (contentObject == null) {
				continue;
			} else if (contentObject instanceof Image[]) {
				Image[] contentImages = (Image[]) contentObject;

				for (int j = 0; j < contentImages.length; j++) {
					if (contentImages[j] != null)
						return true;
				}
			} else if (contentObject instanceof Image) {
				return true;
			} else if (contentObject instanceof String) {
				// An empty string does not count as content, and neither does an Image array
				// holding only nulls.
				if (!contentObject.equals("")) {
					return true;
				}
			}
		}
		// Always false here, since every content hit returns early.
		return hasContent;

	}

	/**
	 * Determines if this widget view is opaque (opaque LAF designs obscure all
	 * portions of their images being fully opaque at a pixel level) so that the
	 * scenegraph can optimise its repaint strategy.
	 * 
	 * @param c
	 *            the HVisible for which the calculation is being done.
	 * @return <code>true</code> if the widget view is opaque.
	 */
	public boolean isOpaque(HVisible c) {
		int backgroundFillMode = c.getBackgroundMode();

		if (backgroundFillMode != HVisible.BACKGROUND_FILL) {
			return false;
		}

		Color background = c.getBackground();
		// A null or translucent background means pixels underneath can show through.
		if (background == null || background.getAlpha() < 255) {
			return false;
		}

		return true;

	}

	/**
	 * Render the given components borders in the component's foreground
	 * colour. Where the foreground colour is <code>null</code> no border is
	 * rendered.
	 * 
	 * @param g
	 *            the Graphics in to which to paint.
	 * @param c
	 *            the HVisible object to be painted.
	 * @param contentID
	 *            the <code>ID</code> of the content which is being decorated
	 *            with borders. Border rendering is identical for all content
	 *            types, so this <code>ID</code> is ignored by the default
	 *            method, although it is available to be used in derived Looks
	 *            which may support different borders for different content
	 *            types.
	 */
	public void renderBorders(Graphics g, HVisible c, int contentID) {

		Insets insets = getInsets(c);

		Color foreground = c.getForeground();
		Dimension d = c.getSize();
		// With borders disabled the insets are 0, so every fillRect below has zero thickness and
		// draws nothing.
		if (foreground != null) {
			g.setColor(foreground);

			// top
			g.fillRect(0, 0, d.width, insets.top);

			// right
			g.fillRect(d.width - insets.right, 0, insets.right, d.height);

			// bottom
			g.fillRect(0, d.height - insets.bottom, d.width, insets.bottom);

			// left
			g.fillRect(0, 0, insets.left, d.height);
		}
	}

	/**
	 * Draws the given components content. Insets of the component are handled
	 * within this Look.
	 * 
	 * @param g
	 *            the Graphics context in which to paint.
	 * @param c
	 *            the HVisible to paint.
	 * @param contentID
	 *            the <code>ID</code> of the content which is being rendered.
	 *            This will be <code>CONTENT_ALL</code> when the default call
	 *            is being used, which should include all content. Note that
	 *            this method is not reentrant - a derived Look will need to be
	 *            written to render content individually.
	 */
	public void showLook(Graphics g, HVisible c, int contentID) {
		// fill in the background
		fillBackground(g, c, contentID);

		// draw all content
		renderVisible(g, c, contentID);

		// draw borders - if there are borders for that state.
		renderBorders(g, c, contentID);
	}

	/**
	 * Notifies the Look that changes have been made to the HVisible and that it
	 * needs to act accordingly. What the Look should do depends on the 'hint'
	 * to the nature and type of modifications made. Specialised Look
	 * implementations may want to do quite specific modifications with respect
	 * to this, but for the vast majority of cases (excluding, perhaps,
	 * animating Looks), the component should simply be repainted. This is
	 * therefore the behaviour of the default implementation. Specialised
	 * implementations are free to implement their Look changes as they wish.
	 * <p>
	 * The component is passed to the Look so that the widget state can be
	 * queried.
	 * 
	 * @param c
	 *            the HVisible to which changes have been made.
	 * @param changes
	 *            an array of Objects, in any order, of the changes made.
	 */
	public void widgetChanged(HVisible c, HChangeData[] changes) {
		// Every change, whatever its hint, leads to a full repaint.
		c.repaint();
	}
}
