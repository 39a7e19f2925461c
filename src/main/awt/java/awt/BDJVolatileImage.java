/*
 * Provides a VolatileImage over an off-screen image whose contents are never reported as lost.
 * Because of this, contentsLost always returns false and validate always returns IMAGE_OK.
 * Drawing, sizes, properties, source and flush are all forwarded to the inner image. getSnapshot
 * draws the current contents into a new off-screen image and wraps that in a BufferedImage.
 */
package java.awt;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;

public class BDJVolatileImage extends VolatileImage {

	private BDJOffscreenImage offscreenImage;
	
	/**
	 * The font is kept so that snapshots are built with the same font as the inner image.
	 */
	private Font font;

	public BDJVolatileImage(int width, int height, Font font) {
		super();
		
		offscreenImage = new BDJOffscreenImage(width, height, font);
		
		this.font = font;
	}

	public boolean contentsLost() {
		return false;
	}
	
	public Graphics2D createGraphics() {
		// The cast relies on the object returned by getGraphics being a Graphics2D; if it is not,
		// a ClassCastException is thrown.
		return (Graphics2D) offscreenImage.getGraphics();
	}
	
	public ImageCapabilities getCapabilities() {
		// An ImageCapabilities built with false reports the image as not accelerated.
		return new ImageCapabilities(false);
	}
	
	public int getHeight() {
		return offscreenImage.getHeight();
	}
	
	public BufferedImage getSnapshot() {
		// The snapshot is a new image of the same size, so drawing on this volatile image
		// afterwards does not change a snapshot already returned.
		BDJOffscreenImage offImage = new BDJOffscreenImage(offscreenImage.width,
			offscreenImage.height, font);
		
		Graphics g = offImage.getGraphics();
		g.drawImage(offscreenImage, 0, 0, null);
		// The graphics object is disposed before wrapping, so the copy is complete when the
		// BufferedImage is built.
		g.dispose();
		
		return BDJGraphicsConfiguration.createBufferedImageObject(offImage);
	}
	
	public int getWidth() {
		return offscreenImage.getWidth();
	}
	
	public int validate(GraphicsConfiguration gc) {
		return VolatileImage.IMAGE_OK;
	}

	public int getHeight(ImageObserver observer) {
		return offscreenImage.getHeight(observer);
	}
	
	public Object getProperty(String name, ImageObserver observer) {
		return offscreenImage.getProperty(name, observer);
	}
	
	public int getWidth(ImageObserver observer) {
		return offscreenImage.getWidth(observer);
	}

	public ImageProducer getSource() {
		return offscreenImage.getSource();
	}

	public void flush() {
		offscreenImage.flush();
	}
	
}
