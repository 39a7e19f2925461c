/*
 * Adapts a BDJ image to the BufferedImage API. The superclass gets a 1x1 ARGB raster, and size,
 * graphics, pixel reads and writes, source, properties and flush are each forwarded to the wrapped
 * BDJImage. Inherited members not overridden here still act on that 1x1 raster.
 */
package java.awt;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * A BufferedImage backed by a BDJ image (JDK 17's BufferedImage cannot wrap a peer):
 * size, drawing, pixels and source are those of the BDJ image; its own raster is a 1x1 placeholder.
 */
class BDJBufferedImage extends BufferedImage {

    private final BDJImage image;

    BDJBufferedImage(BDJImage image) {
        // The superclass needs a real raster to construct. A 1x1 raster keeps it as small as
        // possible, while the wrapped image holds the real size.
        super(1, 1, TYPE_INT_ARGB);
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getWidth(ImageObserver observer) {
        return image.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return image.getHeight(observer);
    }

    /**
     * The cast holds only if the wrapped image's getGraphics returns a Graphics2D. A plain
     * BDJImage throws UnsupportedOperationException instead.
     */
    public Graphics2D createGraphics() {
        return (Graphics2D) image.getGraphics();
    }

    public int getRGB(int x, int y) {
        return image.getRGB(x, y);
    }

    public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        return image.getRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    public void setRGB(int x, int y, int rgb) {
        image.setRGB(x, y, rgb);
    }

    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        image.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    public ImageProducer getSource() {
        return image.getSource();
    }

    /**
     * The region comes from BDJImage.getSubimage and is wrapped again, so callers still get a
     * BufferedImage.
     */
    public BufferedImage getSubimage(int x, int y, int w, int h) {
        return new BDJBufferedImage(image.getSubimage(x, y, w, h));
    }

    public Object getProperty(String name, ImageObserver observer) {
        return image.getProperty(name, observer);
    }

    public void flush() {
        image.flush();
    }

    public String toString() {
        return getClass().getName() + "[" + image + "]";
    }
}
