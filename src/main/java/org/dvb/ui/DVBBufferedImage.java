package org.dvb.ui;

import com.cl.bdj.util.BDJTrace;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RasterFormatException;

/**
 * Wraps a BufferedImage. Once the wrapped image is null (disposed, or never created), most
 * accessors return null or -1, the getRGB methods throw, and the setRGB methods do nothing.
 */
public class DVBBufferedImage extends Image {

	/**
	 * The TYPE_ADVANCED indicates that this image may contain graphics with full alpha support.
	 */
	public static final int TYPE_ADVANCED = 20;

	/**
	 * The TYPE_BASE indicates that this image may only contain graphics with binary alpha support in a fixed color
	 * palette.
	 */
	public static final int TYPE_BASE = 21;

	private BufferedImage m_bufferedImage = null; // wrapped BufferedImage
	private int m_type; // DVBGraphics image type

	/**
	 * Constructs a new image of the specified size with the TYPE_BASE image type. createGraphics can be used to create
	 * objects to draw on the image.
	 * 
	 * @param width
	 * @param height
	 */
	public DVBBufferedImage(int width, int height) {
		this(width, height, TYPE_BASE);
	}

	/**
	 * Constructs a new image of the specified size with the specified image type. createGraphics can be used to create
	 * objects to draw on the image.
	 */
	public DVBBufferedImage(int width, int height, int type) {
		m_type = type;
		// The pixel format always comes from the default screen configuration. The type argument
		// does not affect it; the type is only recorded and later handed to graphics contexts.
		m_bufferedImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().createCompatibleImage(width, height);

		// A failed creation does not throw. The object then behaves exactly like a disposed image.
		if (m_bufferedImage == null) {
			BDJTrace.error("createCompatibleImage() returned null");
			(new Exception()).printStackTrace();
		}
	}

	// used also in getSubImage method
	private DVBBufferedImage(BufferedImage bufferedImage, int type) {
		// Wraps the given image as is, so a subimage built here shares pixel data with its parent.
		m_type = type;
		m_bufferedImage = bufferedImage;
	}

	/**
	 * Creates a DVBGraphics object that can be used to draw on this image.
	 * 
	 * @return DVBGraphics object or null if the image is disposed, i.e. dispose() has been called.
	 */
	public DVBGraphics createGraphics() {
		if (m_bufferedImage == null) {
			return null;
		}
		// This cast relies on the platform's BufferedImage producing DVBGraphics contexts;
		// otherwise it throws ClassCastException. setType passes this image's type on to the
		// context.
		DVBGraphics graphicsOut = (DVBGraphics) m_bufferedImage.createGraphics();
		graphicsOut.setType(m_type);

		return graphicsOut;
	}

	// Image class methods
	/** Releases the wrapped image; afterwards this image is treated as disposed. */
	public void dispose() {
		// Only drops the reference and does not flush. There is no way back: every later call
		// takes its disposed path.
		m_bufferedImage = null;
	}

	/** Flushes all resources being used by this image. */
	public void flush() {
		if (m_bufferedImage == null) {
			return;
		}
		m_bufferedImage.flush();
	}

	/** Returns a Graphics object that is already set up for drawing to this image. */
	public Graphics getGraphics() {
		if (m_bufferedImage == null) {
			return null;
		}
		// Unlike createGraphics, the type is not set on this context.
		return m_bufferedImage.getGraphics();
	}

	/**
	 * Determines the height of the image.
	 * 
	 * @return height of the image, or -1 if the image is disposed
	 */
	public int getHeight() {
		if (m_bufferedImage == null) {
			return -1;
		}
		return m_bufferedImage.getHeight();
	}

	/**
	 * Determines the height of the image. If the height is not yet known, this method returns -1 and the specified
	 * ImageObserver object is notified later.
	 * 
	 * @param observer
	 * 
	 * @return height
	 */
	public int getHeight(ImageObserver observer) {
		if (m_bufferedImage == null) {
			return -1;
		}
		return m_bufferedImage.getHeight(observer);
	}

	/** Getter to the wrapped image. */
	public Image getImage() {
		return m_bufferedImage;
	}

	/** Gets a property of this image by name. */
	public Object getProperty(String name, ImageObserver observer) {
		if (m_bufferedImage == null) {
			return null;
		}
		return m_bufferedImage.getProperty(name, observer);
	}

	/** Returns an integer pixel in the default RGB color model (TYPE_INT_ARGB) and default sRGB colorspace. */
	public int getRGB(int x, int y) {

		if (m_bufferedImage == null) {
			// A disposed image reports the same exception type as an out-of-range pixel, so
			// callers handle a single exception.
			throw new ArrayIndexOutOfBoundsException("the DVBBufferedImage is already disposed");
		}

		int width = m_bufferedImage.getWidth();
		int height = m_bufferedImage.getHeight();

		// check if try to access pixel outside DVBBufferedImage's bound
		if ((x < 0) || (y < 0) || (x >= width) || (y >= height)) {
			throw new ArrayIndexOutOfBoundsException("try to access pixel outside DVBBufferedImage's bound");
		}

		return m_bufferedImage.getRGB(x, y);
	}

	/**
	 * Returns an array of integer pixels in the default RGB color model (TYPE_INT_ARGB) and default sRGB colorspace.
	 * 
	 * @param startX
	 *            the starting X coordinate
	 * @param startY
	 *            the starting Y coordinate
	 * @param w
	 *            width of region
	 * @param h
	 *            height of region
	 * @param rgbArray
	 *            if not null, the rgb pixels are written here
	 * @param offset
	 *            offset into the rgbArray
	 * @param scansize
	 *            scanline stride for the rgbArray
	 */
	public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {

		if (m_bufferedImage == null) {
			throw new ArrayIndexOutOfBoundsException("the DVBBufferedImage is already disposed");
		}

		int width = m_bufferedImage.getWidth();
		int height = m_bufferedImage.getHeight();

		// check if try to access pixel outside DVBBufferedImage's bound
		if ((startX < 0) || (startY < 0) || (startX + w > width) || (startY + h > height)) {
			throw new ArrayIndexOutOfBoundsException("try to access pixel outside DVBBufferedImage's bound");
		}

		return m_bufferedImage.getRGB(startX, startY, w, h, rgbArray, offset, scansize);
	}

	/**
	 * Creates a scaled version of this image. A new Image object is returned which will render the image at the
	 * specified width and height by default. The new Image object may be loaded asynchronously even if the original
	 * source image has already been loaded completely.
	 * 
	 * @param width
	 *            width of the scaled image
	 * @param height
	 *            height of the scaled image
	 * @param hints
	 * 
	 * @return new scaled image or null if the image is disposed, i.e. dispose() has been called.
	 */
	public Image getScaledInstance(int width, int height, int hints) {
		if (m_bufferedImage == null) {
			return null;
		}
		return m_bufferedImage.getScaledInstance(width, height, hints);
	}

	/** Returns the object used to produce the pixel for this image. */
	public ImageProducer getSource() {
		if (m_bufferedImage == null) {
			return null;
		}
		return m_bufferedImage.getSource();
	}

	/**
	 * Returns a subimage defined by a specified rectangular region. The returned image shares the same data array as the
	 * original.
	 */
	public DVBBufferedImage getSubimage(int x, int y, int w, int h) throws DVBRasterFormatException {

		if (m_bufferedImage == null) {
			throw new DVBRasterFormatException("the DVBBufferedImage is already disposed");
		}

		int imgWidth = m_bufferedImage.getWidth();
		int imgHeight = m_bufferedImage.getHeight();

		// check if try to access pixel outside DVBBufferedImage's bound
		if ((x < 0) || (y < 0) || (x + w > imgWidth) || (y + h > imgHeight)) {
			throw new DVBRasterFormatException("try to access pixel outside DVBBufferedImage's bound");
		}
		try {
			return new DVBBufferedImage(m_bufferedImage.getSubimage(x, y, w, h), m_type);
		} catch (RasterFormatException e) {
			// Converts the unchecked RasterFormatException as well, so callers only ever see
			// DVBRasterFormatException.
			throw new DVBRasterFormatException(e.toString());
		}
	}

	/**
	 * Determines the width of the image.
	 * 
	 * @return width of the image, or -1 if the image is disposed
	 */
	public int getWidth() {
		if (m_bufferedImage == null) {
			return -1;
		}
		return m_bufferedImage.getWidth();
	}

	/**
	 * Determines the width of the image. If the width is not yet known, this method returns -1 and the specified
	 * ImageObserver object is notified later.
	 * 
	 * @param observer
	 * 
	 * @return width
	 */
	public int getWidth(ImageObserver observer) {
		if (m_bufferedImage == null) {
			return -1;
		}
		return m_bufferedImage.getWidth(observer);
	}

	/** Sets an integer pixel in the DVBBufferedImage. Color conversion takes place if the default model does not match. */
	public synchronized void setRGB(int x, int y, int rgb) {
		// Disposal is silently ignored here, unlike getRGB, which throws. Coordinates are not
		// checked; the wrapped image handles range errors.
		if (m_bufferedImage == null) {
			return;
		}
		m_bufferedImage.setRGB(x, y, rgb);
	}

	/** Sets an array of integer pixels in the DVBBufferedImage. Color conversion takes place if the default model does not match. */
	public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
		if (m_bufferedImage == null) {
			return;
		}
		m_bufferedImage.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
	}

	/** Returns a string representation of this DVBBufferedImage. */
	public String toString() {
		// Shows null for m_bufferedImage once the image is disposed.
		return getClass().getName() + "[m_bufferedImage=" + m_bufferedImage + "]";
	}
}
