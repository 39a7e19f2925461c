/*
 * Wraps a native image, created through DxHelper when the object is built, as an off-screen
 * drawing target that is also its own ImageProducer. Drawing goes through the BDJGraphics objects
 * returned by getGraphics. Production reads the current pixels back with getRGB and delivers them
 * to a consumer in one pass. Only the most recently added consumer is remembered.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

class BDJOffscreenImage extends BDJImage implements ImageProducer {

    Font font;

    private ImageConsumer theConsumer;

    BDJOffscreenImage(int width, int height, Font font0) {
        super(width, height);

		font = font0;
		
		setProperties(new Hashtable());

		// The native handle is kept in imageID, so graphics and pixel calls on this object act on
		// that native image.
		imageID = DxHelper.createNativeImage(false, width, height);

		if (DEBUG) BDJTrace.info(this + " (width=" + width 
			+ ", height=" + height
			+ ", font=" + font0 + ")");
	}

    public void addConsumer(ImageConsumer ic) {
        // A second addConsumer replaces the first consumer instead of adding to a list, and the
        // new consumer receives the pixels at once.
        theConsumer = ic;
        startProduction(ic);
    }

	public Graphics getGraphics() {
		return new BDJGraphics(
			this, DxHelper.getDefaultPushCommandHandler());
	}

    public ImageProducer getSource() {
        return this;
    }

    public boolean isConsumer(ImageConsumer ic) {
        return (ic == theConsumer);
    }

    public void removeConsumer(ImageConsumer ic) {
        if (theConsumer == ic) {
            theConsumer = null;
        }
    }

    /**
     * Does nothing, because startProduction already sends every row in top-down, left-right order
     * in a single setPixels call.
     */
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    public void startProduction(ImageConsumer ic) {
        if (DEBUG) BDJTrace.info(this + " (ic=" + ic + ")");
        
        // A null consumer is ignored, so no pixels are read back.
        if (ic == null) {
            return;
        }
        
		// The scansize equals width, so pixel (x, y) is at index y * width + x; for a 4-pixel-wide
		// image, (1, 2) is at index 9.
		int[] pix = getRGB(0, 0, width, height, null, 0, width);
        ColorModel model = ColorModel.getRGBdefault();
        ic.setColorModel(model);
        ic.setDimensions(width, height);
        ic.setPixels(0, 0, width, height, model, pix, 0, width);
        // STATICIMAGEDONE tells the consumer that the single frame is finished and that no more
        // frames will follow.
        ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
    }


    // Methods for java.lang.Object

    public String toString() {
        return getClass ().getName () + "[imageID=" + imageID
                + ", width=" + width + ", height=" + height + "]";
    }
}
