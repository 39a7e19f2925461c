package java.awt;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;

/**
 * The configuration of the player's screen: its compatible images are native BDJ images.
 */
class BDJGraphicsConfiguration extends GraphicsConfiguration {

    private final GraphicsDevice device;

    BDJGraphicsConfiguration(GraphicsDevice device) {
        this.device = device;
    }

    /** A BufferedImage drawn, read and written through the BDJ image. */
    static BufferedImage createBufferedImageObject(BDJOffscreenImage image) {
        return new BDJBufferedImage(image);
    }

    /** Accepts 0x0: Window.pack() gives BDRootScene its first back buffer at that size. */
    public BufferedImage createCompatibleImage(int width, int height) {
        return createBufferedImageObject(new BDJOffscreenImage(width, height, null));
    }

    public BufferedImage createCompatibleImage(int width, int height, int transparency) {
        return createCompatibleImage(width, height);
    }

    public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps,
            int transparency) {
        return new BDJVolatileImage(width, height, null);
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public ColorModel getColorModel(int transparency) {
        return ColorModel.getRGBdefault();
    }

    public AffineTransform getDefaultTransform() {
        return new AffineTransform();
    }

    public AffineTransform getNormalizingTransform() {
        return new AffineTransform();
    }

    public Rectangle getBounds() {
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }
}
