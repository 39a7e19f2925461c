/*
 * Holds a rectangle copied from another image when the object is built. After that, it sends
 * graphics, size, pixel and source calls to its own off-screen copy. The copy is made once by
 * drawing, so later drawing on the source image does not reach this subimage.
 */
package java.awt;

import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public class BDJSubimage extends BDJImage {

	private BDJOffscreenImage offscreenImage;

	/**
	 * The copy belongs to this object; the fields that super(image) copies from the source are
	 * then replaced by those of the copy.
	 */
	BDJSubimage(BDJImage image, int x, int y, int w, int h) {
		super(image);

		// A null font is passed, so the copy carries no font of its own.
		offscreenImage = new BDJOffscreenImage(w, h, null);

		Graphics g = offscreenImage.getGraphics();
		// Source corners (x, y) and (x + w, y + h) map to (0, 0) and (w, h), a 1:1 copy; x = 10
		// and w = 20 copies source columns 10 to 29 into columns 0 to 19.
		g.drawImage(image, 0, 0, w, h, x, y, x + w, y + h, null);
		// The graphics object is disposed once the copy is drawn, because nothing else uses it.
		g.dispose();

		// Sharing the copy's imageID makes native operations on this subimage act on the copied
		// pixels.
		imageID = offscreenImage.imageID;

		// Width and height are set to the requested rectangle, not left at the source image's
		// size.
		width = w;
		height = h;
	}

    public Graphics getGraphics() {
		return offscreenImage.getGraphics();
	}

	public int getHeight() {
		return offscreenImage.getHeight();
	}

    public int getHeight(ImageObserver observer) {
        return offscreenImage.getHeight(observer);
    }

	public int getRGB(int x, int y) {
		return offscreenImage.getRGB(x, y);
	}

	public int[] getRGB(int x, int y, int width, int height, int[] rgbArray,
		int offset, int scansize) {
		return offscreenImage.getRGB(x, y, width, height, rgbArray, offset, scansize);
	}

    public ImageProducer getSource() {
		return offscreenImage.getSource();
	}

	public int getWidth() {
        return offscreenImage.getWidth();
    }

    public int getWidth(ImageObserver observer) {
        return offscreenImage.getWidth(observer);
    }

	public void setRGB(int x, int y, int rgb) {
		offscreenImage.setRGB(x, y, rgb);
	}

	public void setRGB(int x, int y, int width, int height, int[] rgbArray,
		int offset, int scansize) {
		offscreenImage.setRGB(x, y, width, height, rgbArray, offset, scansize);
	}

}
