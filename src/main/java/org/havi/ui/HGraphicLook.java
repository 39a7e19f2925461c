package org.havi.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * 
 * HGraphicLook provides a convenience implementation of HExtendedLook which
 * renders the graphic content of an HVisible.
 * <p>
 * Background modes may be BACKGROUND_FILL or NO_BACKGROUND_FILL. If any other
 * mode is found by the fillBackground method, IllegalArgumentException is
 * thrown.
 * 
 */
public class HGraphicLook implements HExtendedLook {
	/**
	 * Default insets used when borders are enabled
	 */
	private static Insets s_insets = null;

	/**
	 * Draws img inside the insets, placed by the visible's alignment, and returns the result of
	 * Graphics.drawImage. Returns false for a null image and draws nothing. v is passed as the
	 * ImageObserver, so it is notified when the image size or pixels become available.
	 */
	protected boolean drawImage(Graphics g, Image img, HVisible v, Insets i) {
		if (img == null) {
			return false;
		}

		// Null insets mean the image is aligned against the visible's outer edges.
		if (i == null) {
			i = new Insets(0, 0, 0, 0);
		}

		int h = v.getHorizontalAlignment();
		int vert = v.getVerticalAlignment();
		int viswidth = v.getWidth() - i.left - i.right;
		int visheight = v.getHeight() - i.top - i.bottom;
		int width = img.getWidth(v);
		int height = img.getHeight(v);
		int imageX = i.left;
		int imageY = i.top;

		if ((h == HVisible.HALIGN_LEFT)) {
			imageX += 0;
		} else if ((h == HVisible.HALIGN_CENTER)) {
			// Integer division, for example viswidth 100 and width 31 give an offset of 50 - 15 =
			// 35. An image wider than the area gets a negative offset and is clipped on both
			// sides.
			imageX += viswidth / 2 - width / 2;
		} else if ((h == HVisible.HALIGN_RIGHT)) {
			imageX += viswidth - width;
		} else if ((h == HVisible.HALIGN_JUSTIFY)) {
			// Justify is drawn the same as centered. An unknown alignment value leaves the image
			// at the left inset.
			imageX += viswidth / 2 - width / 2;
		}

		// (imageX, imageY) is left - corner of the image

		if ((vert == HVisible.VALIGN_TOP)) {
			imageY += 0;
		} else if ((vert == HVisible.VALIGN_BOTTOM)) {
			imageY += visheight - height;
		} else if ((vert == HVisible.VALIGN_CENTER)
				|| (vert == HVisible.VALIGN_JUSTIFY)) {
			// An unknown vertical alignment leaves the image at the top inset.
			imageY += visheight / 2 - height / 2;
		}

		// Draw Image
		return g.drawImage(img, imageX, imageY, (v));
	}

	/**
	 * Creates an HGraphicLook object.
	 */
	public HGraphicLook() {
		// default insets when border is rendered
		if (s_insets == null) {
			// One Insets instance is shared by every HGraphicLook and returned by getInsets, so
			// callers must not modify it.
			s_insets = new Insets(2, 2, 2, 2);
		}
	}

	/**
	 * This method is called to do all rendering of the visible's graphic
	 * content.
	 * <p>
	 * If the visible has no graphic content for the given state, the content
	 * of a fallback state is drawn instead, until content is found or no
	 * fallback state remains.
	 * 
	 * @param g
	 *            Graphics object used for drawing into the visible
	 * @param c
	 *            HVisible component using this look
	 * @param stateFlags
	 *            interaction state of the visible
	 * @see #showLook(Graphics, HVisible, int)
	 */

	public void renderVisible(Graphics g, HVisible c, int stateFlags) {
		// stateFlags must lie in 128..135, or the lookup below throws
		// ArrayIndexOutOfBoundsException. drawImage is called once per step, but it draws only
		// when the image is non-null, so at most one image is drawn. For example, 135 tries 135,
		// then 132, then 128; 134 tries 134, 130, 129, 128.
		Image img = null;
		// fallback state for each state, indexed by state - 128; -1 ends the search
		int[] states = new int[] { -1, 128, 129, 129, 128, 132, 130, 132 };

		do {
			img = c.getGraphicContent(stateFlags);
			this.drawImage(g, img, c, this.getInsets(c));
			stateFlags = states[stateFlags - 128];
		} while (img == null && stateFlags != -1);
	}

	/**
	 * This method is called to draw the background of an HVisible.
	 * <p>
	 * With background mode BACKGROUND_FILL, the whole visible is filled with
	 * its background color. With NO_BACKGROUND_FILL nothing is drawn.
	 * 
	 * @param g
	 *            Graphics for the visible's area
	 * @param c
	 *            HVisible component using this look
	 * @param stateFlags
	 *            interaction state of the visible
	 * @exception IllegalArgumentException
	 *                if the background mode is not supported
	 * @see #showLook(Graphics, HVisible, int)
	 * @see #isOpaque(HVisible)
	 */
	public void fillBackground(Graphics g, HVisible c, int stateFlags) {
		Dimension d;
		// Any mode other than the two known ones throws, even though nothing would be drawn.
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
			g.setColor(c.getBackground());
			d = c.getSize();
			g.fillRect(0, 0, d.width, d.height);
		} else if (c.getBackgroundMode() != HVisible.NO_BACKGROUND_FILL) {
			throw new IllegalArgumentException("Wrong Background Fill Mode.");
		}
	}

	/**
	 * A convenience method that returns the maximum component width and height
	 * required.
	 * <p>
	 * For visibles without content the result is 32767 x 32767. For visibles
	 * with content, getSize() is returned if the resize mode is not
	 * RESIZE_NONE; otherwise the largest content size plus the insets is
	 * returned.
	 * 
	 * @param c
	 *            HVisible component using this look
	 * @return maximum size of the HVisible
	 * 
	 */
	public Dimension getMaximumSize(HVisible c) {
		// With content and RESIZE_NONE, the widest and tallest content are taken separately and
		// the insets are added. Without content the result is 32767 x 32767.
		Dimension visSize = c.getSize();
		Insets in = getInsets(c);
		Dimension rect;

		if (hasContent(c)) {
			if (c.getResizeMode() != HVisible.RESIZE_NONE) {
				return c.getSize();
			} else {
				rect = getContentSize(c, true);
			}
			rect.width += in.left + in.right;
			rect.height += in.top + in.bottom;
			return rect;
		} else {
			// Short.MAX_VALUE, 32767, stands for an unbounded size.
			rect = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
			return rect;
		}
	}

	/**
	 * A convenience method that returns the minimum component width and height
	 * required.
	 * <p>
	 * For visibles with content, the smallest content size plus the insets is
	 * returned. Otherwise the default size plus the insets is returned, or
	 * getSize() if there is no default size.
	 * 
	 * @param c
	 *            HVisible component using this look
	 * @return minimum size of the HVisible
	 * 
	 */
	public Dimension getMinimumSize(HVisible c) {
		Dimension d = new Dimension();
		Insets in = getInsets(c);

		// The smallest content is used regardless of the resize mode.
		if (hasContent(c)) {
			if (c.getResizeMode() == HVisible.RESIZE_NONE) {
				d = getContentSize(c, false);
			} else {
				d = getContentSize(c, false);
			}

			d.width += in.left + in.right;
			d.height += in.top + in.bottom;
			return d;
		}

		// No content: use the default size, if one is set
		Dimension size = c.getDefaultSize();
		if (size != HVisible.NO_DEFAULT_SIZE) {
			d.width = size.width;
			d.height = size.height;

			d.width += in.left + in.right;
			d.height += in.top + in.bottom;
			return d;
		}

		// Finally, we have no content and no default
		// size. Use current size as minimum
		return c.getSize();
	}

	/**
	 * A convenience method that returns the preferred component width and height
	 * as controlled by the default size and the contained objects.
	 * <p>
	 * If a default size is set, it is returned together with the insets.
	 * Otherwise, for visibles with content, getSize() is returned if the resize
	 * mode is not RESIZE_NONE, else the largest content size plus the insets.
	 * Without content, getSize() is returned.
	 * 
	 * @param c
	 *            HVisible component using this look
	 * @return preferred size of the HVisible
	 */
	public Dimension getPreferredSize(HVisible c) {
		Dimension d = new Dimension(0, 0);
		Insets in = getInsets(c);

		// A default size component of -1 stays 0 before the insets are added. For example, a
		// default of (-1, 50) with 2-pixel borders gives (4, 54).
		if (!c.getDefaultSize().equals(HVisible.NO_DEFAULT_SIZE)) {
			if (c.getDefaultSize().height != -1) {
				d.height = c.getDefaultSize().height;
			}

			if (c.getDefaultSize().width != -1) {
				d.width = c.getDefaultSize().width;
			}

			d.width += in.left + in.right;
			d.height += in.top + in.bottom;
			return d;
		}

		if (hasContent(c)) {
			if (c.getResizeMode() != HVisible.RESIZE_NONE) {
				return c.getSize();
			} else {
				d = getContentSize(c, true);
			}

			d.width += in.left + in.right;
			d.height += in.top + in.bottom;
			return d;
		} else {
			// Finally, we have no content and no default
			// size. Use current size
			return c.getSize();
		}
	}

	/**
	 * Returns true if any state 128..135 holds a non-null Image, an Image[] with at least one
	 * non-null entry, or a non-empty String. Content of any other type is ignored.
	 */
	protected boolean hasContent(HVisible c) {
		int i;
		i = 0;
		Object o;

		for (i = 128; i <= 135; i++) {
			o = c.getContent(i);

			if (o != null) {
				if (o instanceof Image[]) {
					Image imgs[] = (Image[]) o;
					int j;

					for (j = 0; j < imgs.length; j++) {
						if (imgs[j] != null) {
							return true;
						}
					}
				} else if (o instanceof Image) {
					return true;
				} else if (o instanceof String) {
					if (!o.equals("")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * With returnMax, width and height are maximised independently, so they may come from
	 * different contents. For example, 40x10 and 20x30 give 40x30. Otherwise the first measured
	 * content is kept and replaced only by one smaller in both dimensions, or whenever the kept
	 * width is 0. Images whose size is not yet known (-1) are skipped. With no measurable content
	 * the result is 0x0.
	 */
	protected Dimension getContentSize(HVisible c, boolean returnMax) {
		Dimension d = new Dimension(0, 0);

		for (int i = 128; i <= 135; i++) {
			Object o = c.getContent(i);
			if (o != null) {
				if (o instanceof Image[]) {
					Image imgs[] = (Image[]) o;
					for (int j = 0; j < imgs.length; j++) {
						if (imgs[j] != null) {
							int w = imgs[j].getWidth(null);
							int h = imgs[j].getHeight(null);

							if (w != -1 && h != -1) {
								if (returnMax) {
									if (w > d.width) {
										d.width = w;
									}
									if (h > d.height) {
										d.height = h;
									}
								} else {
									if ((w < d.width && h < d.height)
											|| d.width == 0) {
										d.width = w;
										d.height = h;
									}
								}
							}
						}
					}
				} else if (o instanceof Image) {
					Image img = (Image) o;
					int w = img.getWidth(null);
					int h = img.getHeight(null);

					if (w != -1 && h != -1) {
						if (returnMax) {
							if (w > d.width) {
								d.width = w;
							}
							if (h > d.height) {
								d.height = h;
							}
						} else {
							if ((w < d.width && h < d.height) || d.width == 0) {
								d.width = w;
								d.height = h;
							}
						}
					}
				} else if (o instanceof String) { // it's a String
					// A String is measured with the visible's current font, and its height is the
					// font's line height whatever the text. An empty String is measured too, as
					// width 0.
					FontMetrics fm = c.getFontMetrics(c.getFont());
					int w = fm.stringWidth((String) o);
					int h = fm.getHeight();

					if (returnMax) {
						if (w > d.width) {
							d.width = w;
						}
						if (h > d.height) {
							d.height = h;
						}
					} else {
						if ((w < d.width && h < d.height) || d.width == 0) {
							d.width = w;
							d.height = h;
						}
					}
				}
			}
		}
		return d;
	}

	/**
	 * Returns the insets of the look.
	 * <p>
	 * The insets specify the space that a look needs from the interior edges of
	 * an HVisible in order to draw its borders.
	 * 
	 * @param c
	 *            this is HVisible component using this look
	 * @return the border insets if the visible has borders enabled, empty
	 *         insets otherwise. These insets are part of the result of
	 *         {@link #getMinimumSize getMinimumSize()} , {@link #getPreferredSize getPreferredSize()} and
	 *         {@link #getMaximumSize getMaximumSize()}.
	 */
	public Insets getInsets(HVisible c) {
		// A fresh zero Insets is returned here, but the shared instance is returned when borders
		// are enabled.
		if (c.getBordersEnabled() == false) {
			return new Insets(0, 0, 0, 0);
		}
		return s_insets;
	}

	/**
	 * Returns true if this look renders all pixels of the visible.
	 * <p>
	 * The result is true if (and only if) the background mode of the object is
	 * BACKGROUND_FILL and the background color has an alpha value of 255.
	 * 
	 * @param c
	 *            HVisible component using this look
	 * @return true if this look fills all pixels; false otherwise.
	 */

	public boolean isOpaque(HVisible c) {
		if (c.getBackgroundMode() != HVisible.BACKGROUND_FILL) {
			return false;
		}

		Color bg = c.getBackground();
		// Alpha cannot exceed 255, so this means fully opaque. A null background counts as not
		// opaque.
		if (bg != null && bg.getAlpha() >= 255) {
			return true;
		}

		return false;
	}

	/**
	 * Render the border surrounding an HVisible in its foreground color.
	 * <p>
	 * The size of the borders is given by the insets. Nothing is drawn if the
	 * foreground color is null.
	 * 
	 * @param g
	 *            Graphics of the HVisible
	 * @param c
	 *            this is HVisible component using this look
	 * @param stateFlags
	 *            interaction state of the visible
	 * @see #showLook(Graphics, HVisible, int)
	 */
	public void renderBorders(Graphics g, HVisible c, int stateFlags) {
		Insets in = getInsets(c);
		Color col = c.getForeground();
		Dimension visSize = c.getSize();

		if (col != null) {
			// The four strips overlap at the corners. Each strip is as thick as the matching
			// inset.
			g.setColor(col);
			// Top
			g.fillRect(0, 0, visSize.width, in.top);

			// right
			g.fillRect(visSize.width - in.right, 0, in.right, visSize.height);

			// bottom
			g.fillRect(0, visSize.height - in.bottom, visSize.width, in.bottom);

			// left
			g.fillRect(0, 0, in.left, visSize.height);
		}
	}

	/**
	 * Render an HVisible with this look.
	 * <p>
	 * This method calls {@link #fillBackground fillBackground()}, then
	 * {@link #renderVisible renderVisible()} and finally {@link #renderBorders renderBorders()}.
	 * 
	 * @see #fillBackground(Graphics, HVisible, int)
	 * @see #renderVisible(Graphics, HVisible, int)
	 * @see #renderBorders(Graphics, HVisible, int)
	 * @param g
	 *            Graphics to display the look
	 * @param c
	 *            HVisible component using this look
	 * @param stateFlags
	 *            interaction state of the visible
	 * 
	 */

	public void showLook(Graphics g, HVisible c, int stateFlags) {
		// The order matters: the background must come first so the content is drawn over it, and
		// the borders come last so they stay on top.
		fillBackground(g, c, stateFlags);
		renderVisible(g, c, stateFlags);
		renderBorders(g, c, stateFlags);
	}

	/**
	 * This method is called by HVisibles when attributes change.
	 * <p>
	 * This implementation repaints the HVisible.
	 * 
	 * @param c
	 *            provides the object to be repainted
	 * @param changes
	 *            information about the changes in the HVisible
	 */
	public void widgetChanged(HVisible c, HChangeData[] changes) {
		// The change details are ignored, and any change repaints the whole visible.
		c.repaint();
	}
}
