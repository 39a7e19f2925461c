/*
 * Draws an HVisible's per-state text and works out the visible's sizes from its content. showLook
 * paints in three passes: fillBackground, then renderVisible, then renderBorders. renderVisible
 * picks a text colour from the state, may grow or shrink the font to suit the resize mode, and
 * hands the text to the visible's text layout manager. The size methods ask an
 * HDefaultTextLayoutManager first. They then fall back to the content of states 128 to 135, as
 * measured by getContentSize, and then to the default or current size, adding border insets on the
 * way. Every instance shares one static Insets object.
 */
package org.havi.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

public class HTextLook implements HExtendedLook {

	/**
	 * Created by the first constructor call and shared by every instance. getInsets returns this
	 * very object, so a caller that changes it changes the border width of all text looks.
	 */
	private static Insets s_insets = null;

	/**
	 * getInsets is an instance method, so s_insets is always set before it can be called.
	 */
	public HTextLook() {
		if (s_insets == null)
			s_insets = new Insets(2, 2, 2, 2);
	}

	public void renderVisible(Graphics graphics, HVisible visible, int state) {
		// Nothing is drawn when this state has no text. Background and borders come from the other
		// passes of showLook.
		String text = visible.getTextContent(state);

		if (text == null)
			return;

		Insets insets = getInsets(visible);
		Color foreground = visible.getForeground();
		// adjustBrightness shifts every channel by the delta and clamps it. From a foreground of
		// (200, 50, 10) these give dark (120, 0, 0), bright (255, 150, 110) and dim (160, 10, 0).
		Color darkColor = adjustBrightness(foreground, -80);
		Color brightColor = adjustBrightness(foreground, 100);
		Color dimColor = adjustBrightness(foreground, -40);
		Color textColor;

		// The colour follows the state unless a background is drawn and every state has its own text
		boolean allStatesHaveText = true;
		// All eight states from 128 to 135 are checked, and one state without text is enough to
		// keep the state-based colour.
		for (int i = 128; i <= 135; i++)
			if (visible.getTextContent(i) == null) {
				allStatesHaveText = false;
				break;
			}

		if ((visible.getBackgroundMode() == 0) || (visible.getBackground() == null) || (!allStatesHaveText))
			switch (state) {
			case 128:
				textColor = foreground;
				break;
			case 129:
				textColor = brightColor.brighter();
				break;
			case 130:
				textColor = dimColor.brighter();
				break;
			case 131:
				textColor = dimColor.brighter();
				break;
			case 132:
				textColor = darkColor;
				break;
			case 133:
				textColor = darkColor.brighter();
				break;
			case 134:
				textColor = darkColor.darker();
				break;
			case 135:
				textColor = darkColor;
				break;
			// State values outside 128 to 135 use the plain foreground.
			default:
				textColor = foreground;
				break;
			}
		else
			textColor = foreground;

		// Bit 0x1 of the state overrides every colour chosen above. For a white foreground, adding
		// 100 clamps to white and brighter() keeps it white, so the result would equal the
		// foreground and is darkened instead.
		if ((state & 0x1) != 0) {
			textColor = brightColor.brighter();
			if (textColor.equals(foreground))
				textColor = textColor.darker();
		}

		graphics.setColor(textColor);

		int horizontalInsets = 0;
		int verticalInsets = 0;

		// When borders are off both sums stay zero, so the whole visible is usable.
		if ((visible.getBordersEnabled()) && (getInsets(visible) != null)) {
			horizontalInsets = insets.left + insets.right;
			verticalInsets = insets.top + insets.bottom;
		}

		// The text is split at each '\n' only to fit the font; the layout manager still gets the
		// whole string. "a\n\nb\n" gives "a", "" and "b": an empty middle line is kept, and a
		// trailing newline adds nothing.
		LinkedList lines = new LinkedList();

		String remaining = new String(text);

		while (remaining.indexOf('\n') != -1) {
			int newline = remaining.indexOf('\n');
			String line = remaining.substring(0, newline);
			remaining = remaining.substring(newline + 1, remaining.length());
			lines.add(line);
		}

		if (remaining.length() > 0) {
			lines.add(remaining);
		}

		Font originalFont = visible.getFont();
		Font font = originalFont;
		Iterator iterator;
		int lineWidth;
		String currentLine;
		// Any other resize mode leaves the font as it is.
		if (visible.getResizeMode() == 2) {
			// Grow the font until the wrapped text covers the available area
			int availableArea = (visible.getWidth() - horizontalInsets) * (visible.getHeight() - horizontalInsets);
			FontMetrics metrics = visible.getFontMetrics(originalFont);
			// Descent goes through Math.abs, so a descent reported as negative still adds to the
			// line height.
			int lineHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
			int textArea = 0;
			int lineCount = 0;
			iterator = lines.iterator();
			while (iterator.hasNext()) {
				currentLine = (String) iterator.next();
				lineWidth = metrics.stringWidth(currentLine);
				// A line that fits counts once. A wider line counts its width divided by the
				// usable width, plus one more for a remainder. With borders off and a
				// 100-pixel-wide visible, a 250-pixel line counts 2 + 1 = 3 lines.
				if (lineWidth <= visible.getSize().width - horizontalInsets)
					lineCount += 1;
				else {
					lineCount += lineWidth / (visible.getSize().width - horizontalInsets);
					if (lineWidth % (visible.getSize().width - verticalInsets) != 0) {
						lineCount++;
					}
				}
			}

			// The estimated text area is wrapped lines times line height times usable width, and
			// the loop below compares it with availableArea.
			textArea = lineCount * lineHeight * (visible.getWidth() - horizontalInsets);

			font = originalFont;
			while (textArea < availableArea) {
				// Each step enlarges the font by one point, keeping its name and style. The new
				// font is stored on the visible, which still holds the last size tried when the
				// layout manager renders; the original font is put back afterwards.
				font = new Font(font.getName(), font.getStyle(), font.getSize() + 1);

				visible.setFont(font);
				metrics = visible.getFontMetrics(font);
				lineHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
				lineCount = 1;
				iterator = lines.iterator();
				while (iterator.hasNext()) {
					currentLine = (String) iterator.next();
					lineWidth = metrics.stringWidth(currentLine);
					if (lineWidth <= visible.getSize().width - horizontalInsets)
						lineCount++;
					else {
						lineCount += lineWidth / (visible.getSize().width - horizontalInsets);
						if (lineWidth % (visible.getSize().width - verticalInsets) != 0) {
							lineCount++;
						}
					}
				}

				textArea = lineCount * lineHeight * (visible.getWidth() - horizontalInsets);
			}
		} else if (visible.getResizeMode() == 1) {
			// Shrink the font while the text overflows, then grow it while it leaves room
			int availableArea = (visible.getWidth() - horizontalInsets) * (visible.getHeight() - horizontalInsets);
			FontMetrics metrics = visible.getFontMetrics(originalFont);
			int lineHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
			int textArea = 0;
			int lineCount = 0;
			iterator = lines.iterator();
			while (iterator.hasNext()) {
				currentLine = (String) iterator.next();
				lineWidth = metrics.stringWidth(currentLine);
				if (lineWidth <= visible.getSize().width - horizontalInsets)
					lineCount++;
				else {
					lineCount += lineWidth / (visible.getSize().width - horizontalInsets);
					if (lineWidth % (visible.getSize().width - verticalInsets) != 0) {
						lineCount++;
					}
				}
			}

			textArea = lineCount * lineHeight * (visible.getWidth() - horizontalInsets);

			font = originalFont;
			// Steps down one point at a time until the estimate no longer exceeds availableArea.
			while (textArea > availableArea) {
				font = new Font(font.getName(), font.getStyle(), font.getSize() - 1);

				visible.setFont(font);
				metrics = visible.getFontMetrics(font);
				lineHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
				lineCount = 1;
				iterator = lines.iterator();
				while (iterator.hasNext()) {
					currentLine = (String) iterator.next();
					lineWidth = metrics.stringWidth(currentLine);
					if (lineWidth <= visible.getSize().width - horizontalInsets)
						lineCount++;
					else {
						lineCount += lineWidth / (visible.getSize().width - horizontalInsets);
						if (lineWidth % (visible.getSize().width - verticalInsets) != 0) {
							lineCount++;
						}
					}
				}

				textArea = lineCount * lineHeight * (visible.getWidth() - horizontalInsets);
			}

			// Grows back from the shrunk size and stops on the first size whose estimate reaches
			// availableArea. A shrink that lands exactly on availableArea skips this loop.
			while (textArea < availableArea) {
				font = new Font(font.getName(), font.getStyle(), font.getSize() + 1);

				visible.setFont(font);
				metrics = visible.getFontMetrics(font);
				lineHeight = metrics.getAscent() + Math.abs(metrics.getDescent()) + metrics.getLeading();
				lineCount = 1;
				iterator = lines.iterator();
				while (iterator.hasNext()) {
					currentLine = (String) iterator.next();
					lineWidth = metrics.stringWidth(currentLine);
					if (lineWidth <= visible.getSize().width - horizontalInsets)
						lineCount++;
					else {
						lineCount += lineWidth / (visible.getSize().width - horizontalInsets);
						if (lineWidth % (visible.getSize().width - verticalInsets) != 0) {
							lineCount++;
						}
					}
				}

				textArea = lineCount * lineHeight * (visible.getWidth() - horizontalInsets);
			}

		}

		HTextLayoutManager layoutManager = visible.getTextLayoutManager();
		// Without borders the layout manager gets null insets, not the zero insets getInsets would
		// return.
		if (!visible.getBordersEnabled()) {
			layoutManager.render(text, graphics, visible, null);
		} else {
			layoutManager.render(text, graphics, visible, insets);
		}
		// This is an identity check. font is a new object only when some resize step ran, so the
		// visible's font is reset only when it was changed.
		if (font != originalFont)
			visible.setFont(originalFont);
	}

	/**
	 * Returns a colour with each RGB channel moved by delta and clamped to 0..255, keeping the
	 * alpha. A null colour gives null.
	 */
	private Color adjustBrightness(Color color, int delta) {
		if (color == null)
			return null;

		int rgb = color.getRGB();
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		if (delta >= 0) {
			// For example, red 230 with a delta of 100 gives 255, not 330.
			red = Math.min(((rgb & 0xFF0000) >> 16) + delta, 255);

			green = Math.min(((rgb & 0xFF00) >> 8) + delta, 255);

			blue = Math.min((rgb & 0xFF) + delta, 255);
		} else {
			// For example, red 50 with a delta of -80 gives 0.
			red = Math.max(((rgb & 0xFF0000) >> 16) + delta, 0);

			green = Math.max(((rgb & 0xFF00) >> 8) + delta, 0);

			blue = Math.max((rgb & 0xFF) + delta, 0);
		}

		Color adjusted = new Color(red, green, blue, color.getAlpha());

		return adjusted;
	}

	public void fillBackground(Graphics graphics, HVisible visible, int state) {
		// Mode 1 paints the whole visible in its background colour, and mode 0 paints nothing. Any
		// other mode throws IllegalArgumentException.
		if (visible.getBackgroundMode() == 1) {
			graphics.setColor(visible.getBackground());
			Dimension size = visible.getSize();
			graphics.fillRect(0, 0, size.width, size.height);
		} else if (visible.getBackgroundMode() != 0)
			throw new IllegalArgumentException("Wrong Background Fill Mode.");
	}

	/**
	 * Measures the content of states 128 to 135: Image arrays, single Images and Strings, ignoring
	 * any other type. With maximum set it keeps the largest width and the largest height
	 * separately. Otherwise it keeps the size of one chosen candidate.
	 */
	protected Dimension getContentSize(HVisible visible, boolean maximum) {
		Dimension size = new Dimension(0, 0);
		for (int i = 128; i <= 135; i++) {
			Object content = visible.getContent(i);
			if (content != null) {
				int width;
				if ((content instanceof Image[])) {
					Image[] images = (Image[]) content;
					for (int j = 0; j < images.length; j++) {
						if (images[j] != null) {
							width = images[j].getWidth(null);
							int height = images[j].getHeight(null);
							// AWT reports -1 for a dimension it does not know yet, so such images
							// are skipped rather than counted.
							if ((width == -1) || (height == -1))
								continue;
							if (maximum) {
								if (width > size.width)
									size.width = width;
								if (height > size.height)
									size.height = height;
							} else if (((width < size.width) && (height < size.height)) || (size.width == 0)) {
								size.width = width;

								size.height = height;
							}
						}
					}
				} else if ((content instanceof Image)) {
					Image image = (Image) content;
					width = image.getWidth(null);
					int height = image.getHeight(null);
					if ((width == -1) || (height == -1))
						continue;
					if (maximum) {
						if (width > size.width)
							size.width = width;
						if (height > size.height)
							size.height = height;
					} else if (((width < size.width) && (height < size.height)) || (size.width == 0)) {
						size.width = width;

						size.height = height;
					}
				} else if ((content instanceof String)) {
					// A String is measured in the visible's current font as one line: the width of
					// the full string and the font height, without splitting at newlines.
					FontMetrics metrics = visible.getFontMetrics(visible.getFont());
					int textWidth = metrics.stringWidth((String) content);
					int textHeight = metrics.getHeight();
					if (maximum) {
						if (textWidth > size.width)
							size.width = textWidth;
						if (textHeight > size.height)
							size.height = textHeight;
					} else if (((textWidth < size.width) && (textHeight < size.height)) || (size.width == 0)) {
						size.width = textWidth;

						size.height = textHeight;
					}
				}
			}
		}

		return size;
	}

	/**
	 * With borders off this returns a fresh zero Insets on each call; with borders on it returns
	 * the shared static object.
	 */
	public Insets getInsets(HVisible visible) {
		if (visible.getBordersEnabled())
			return s_insets;
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * Tries the default layout manager's maximum first. With content it then returns the current
	 * size for any resize mode but 0, or else the largest content size. With no content at all it
	 * returns 32767 on both axes.
	 */
	public Dimension getMaximumSize(HVisible visible) {
		visible.getSize();

		Insets insets = getInsets(visible);

		if ((this instanceof HTextLook)
				&& ((visible.getTextLayoutManager() instanceof HDefaultTextLayoutManager))) {
			Dimension layoutSize = ((HDefaultTextLayoutManager) visible.getTextLayoutManager())
					.getMaximumSize(visible);
			// The layout size is used only when its width is nonzero. Insets are then added to the
			// Dimension the layout manager returned, changing it in place.
			if ((layoutSize.width != 0) || (layoutSize.width != 0)) {
				layoutSize.width += insets.left + insets.right;
				layoutSize.height += insets.top + insets.bottom;

				return layoutSize;
			}
		}

		if (hasContent(visible)) {
			if (visible.getResizeMode() != 0)
				return visible.getSize();

			Dimension contentSize = getContentSize(visible, true);

			contentSize.width += insets.left + insets.right;

			contentSize.height += insets.top + insets.bottom;

			return contentSize;
		}

		return new Dimension(32767, 32767);
	}

	/**
	 * Tries, in order, the default layout manager, the smallest content size, the default size,
	 * and then the visible's current size. Insets are added in the first three cases but not the
	 * last.
	 */
	public Dimension getMinimumSize(HVisible visible) {
		Dimension size = new Dimension();

		Insets insets = getInsets(visible);

		if ((this instanceof HTextLook)
				&& ((visible.getTextLayoutManager() instanceof HDefaultTextLayoutManager))) {
			size = ((HDefaultTextLayoutManager) visible.getTextLayoutManager())
					.getMinimumSize(visible);

			if ((size.width != 0) || (size.width != 0)) {
				size.width += insets.left + insets.right;
				size.height += insets.top + insets.bottom;

				return size;
			}
		}

		if (hasContent(visible)) {
			Dimension contentSize;
			if (visible.getResizeMode() == 0)
				contentSize = getContentSize(visible, false);
			else
				contentSize = getContentSize(visible, false);
			contentSize.width += insets.left + insets.right;
			contentSize.height += insets.top + insets.bottom;

			return contentSize;
		}

		Dimension defaultSize = visible.getDefaultSize();
		if (defaultSize != HVisible.NO_DEFAULT_SIZE) {
			size.width = defaultSize.width;
			size.height = defaultSize.height;
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;

			return size;
		}

		return visible.getSize();
	}

	/**
	 * Unlike the other two size methods, a default size here wins before the layout manager is
	 * asked.
	 */
	public Dimension getPreferredSize(HVisible visible) {
		Dimension size = new Dimension(0, 0);

		Insets insets = getInsets(visible);

		if (!visible.getDefaultSize().equals(HVisible.NO_DEFAULT_SIZE)) {
			// A -1 component leaves that axis at 0. With borders on and the 2-pixel insets
			// unchanged, a default size of (-1, 40) gives (4, 44).
			if (visible.getDefaultSize().height != -1) {
				size.height = visible.getDefaultSize().height;
			}

			if (visible.getDefaultSize().width != -1) {
				size.width = visible.getDefaultSize().width;
			}
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;

			return size;
		}

		if ((this instanceof HTextLook)
				&& ((visible.getTextLayoutManager() instanceof HDefaultTextLayoutManager))) {
			Dimension layoutSize = ((HDefaultTextLayoutManager) visible.getTextLayoutManager())
					.getPreferredSize(visible);
			if ((layoutSize.width != 0) || (layoutSize.width != 0)) {
				layoutSize.width += insets.left + insets.right;
				layoutSize.height += insets.top + insets.bottom;

				return layoutSize;
			}
		}

		if (hasContent(visible)) {
			// Any resize mode other than 0 reports the visible's current size instead of the
			// content size.
			if (visible.getResizeMode() != 0)
				return visible.getSize();

			Dimension contentSize = getContentSize(visible, true);

			contentSize.width += insets.left + insets.right;

			contentSize.height += insets.top + insets.bottom;

			return contentSize;
		}

		return visible.getSize();
	}

	/**
	 * Returns true as soon as any state from 128 to 135 has a non-null image in an array, an
	 * Image, or a non-empty String. An empty string, or an array holding only nulls, counts as no
	 * content.
	 */
	protected boolean hasContent(HVisible visible) {
		for (int i = 128; i <= 135; i++) {
			Object content = visible.getContent(i);
			if (content != null) {
				if ((content instanceof Image[])) {
					Image[] images = (Image[]) content;
					for (int j = 0; j < images.length; j++)
						if (images[j] != null)
							return true;
				} else {
					if ((content instanceof Image)) {
						return true;
					}
					if (((content instanceof String)) && (!content.equals("")))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opaque only when the background mode is 1, a background colour is set and its alpha is 255.
	 */
	public boolean isOpaque(HVisible visible) {
		if (visible.getBackgroundMode() != 1) {
			return false;
		}

		Color background = visible.getBackground();
		if ((background != null) && (background.getAlpha() >= 255))
			return true;

		return false;
	}

	/**
	 * Paints top, right, bottom and left bands in the foreground colour, each as thick as the
	 * matching inset, so the corners are painted twice. With borders off getInsets gives zero
	 * insets and the bands are empty. Nothing is drawn when there is no foreground.
	 */
	public void renderBorders(Graphics graphics, HVisible visible, int state) {
		Insets insets = getInsets(visible);
		Color foreground = visible.getForeground();
		Dimension size = visible.getSize();
		if (foreground != null) {
			graphics.setColor(foreground);
			graphics.fillRect(0, 0, size.width, insets.top);
			graphics.fillRect(size.width - insets.right, 0, insets.right, size.height);
			graphics.fillRect(0, size.height - insets.bottom, size.width, insets.bottom);
			graphics.fillRect(0, 0, insets.left, size.height);
		}
	}

	/**
	 * The background is painted first so it does not hide the text. Borders are painted last, so
	 * they cover any text that reaches into the inset bands.
	 */
	public void showLook(Graphics graphics, HVisible visible, int state) {
		fillBackground(graphics, visible, state);
		renderVisible(graphics, visible, state);
		renderBorders(graphics, visible, state);
	}

	/**
	 * Every change, whatever its kind, repaints the whole visible.
	 */
	public void widgetChanged(HVisible visible, HChangeData[] changes) {
		visible.repaint();
	}
}
