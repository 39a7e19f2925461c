/*
 * Tracks an image's loading state as ImageObserver bits in status and passes every change to the
 * registered observers. Queries for size, properties or completeness start production lazily
 * through startProduction, which registers this image as the consumer of its source. The producer
 * then calls back setDimensions, setProperties, setPixels and imageComplete, and the pixels are
 * written into a native image created on the first setPixels. Pixel reads and writes go straight
 * to the native image by its id, and flush disposes that image and resets the state so production
 * can run again.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.RegistryHelper;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An image held by the native graphics engine (DxHelper), known by its image id.
 * It is the consumer of its own producer: a native decode hands over the id
 * (property "imageID"), any other producer uploads its pixels into a new native image.
 */
public class BDJImage extends Image implements ImageConsumer {

    static final boolean DEBUG = RegistryHelper.isDumpGraphicCommand();

    /**
     * Any of these bits ends production: a complete image, a finished frame, or a failure. Once
     * one is set, observers are dropped and no longer registered.
     */
    private static final int DONE = ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.ERROR
            | ImageObserver.ABORT;

    /**
     * -1 means no native image exists yet. The id is adopted in setProperties from a native decode
     * or created by the first setPixels.
     */
    int imageID = -1;

    int width = -1;

    int height = -1;

    private ImageProducer source;

    private int status;

    private Hashtable properties;

    /**
     * Set under the image's lock while a producer runs, so startProduction does not start a second
     * one. It is cleared in imageComplete.
     */
    private boolean producing;

    private boolean bufferedFlag;

    /**
     * Observers waiting for updates; addObserver keeps each one only once.
     */
    private final Vector observers = new Vector();

    BDJImage(ImageProducer producer) {
        source = producer;
    }

    BDJImage(ImageProducer producer, boolean isError) {
        source = producer;
        if (isError) {
            status = ImageObserver.ERROR | ImageObserver.ABORT;
        }
    }

    /**
     * An image made with a known size starts with WIDTH, HEIGHT, PROPERTIES and ALLBITS set. It
     * counts as complete at once, and with no source it never starts production.
     */
    BDJImage(int w, int h) {
        width = w;
        height = h;
        status = ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.PROPERTIES | ImageObserver.ALLBITS;
    }

    /**
     * Copies the size, the state and the shared properties table, but neither the source nor the
     * native id, which stays -1.
     */
    BDJImage(BDJImage image) {
        width = image.width;
        height = image.height;
        status = image.status;
        properties = image.properties;
    }

    public Graphics getGraphics() {
        throw new UnsupportedOperationException("getGraphics() is only for off-screen images");
    }

    public ImageProducer getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(ImageObserver observer) {
        // While the width is unknown, the observer is registered and production started. The call
        // still returns the current value, which is -1 until setDimensions runs.
        if ((status & ImageObserver.WIDTH) == 0) {
            addObserver(observer);
            startProduction();
        }
        return width;
    }

    public int getHeight(ImageObserver observer) {
        if ((status & ImageObserver.HEIGHT) == 0) {
            addObserver(observer);
            startProduction();
        }
        return height;
    }

    public Object getProperty(String name, ImageObserver observer) {
        // A null table means setProperties has not run yet, so production starts and null is
        // returned. Once the table exists, a missing name yields UndefinedProperty.
        if (properties == null) {
            addObserver(observer);
            startProduction();
            return null;
        }
        Object value = properties.get(name);
        return (value == null) ? UndefinedProperty : value;
    }

    /** Releases the native image; an image made by a producer is produced again when it is next needed. */
    public void flush() {
        if (imageID != -1) {
            DxHelper.disposeImage(imageID);
            imageID = -1;
        }
        // Only images with a producer are reset to status 0, so the next size or prepare call
        // produces them again. An image that failed keeps its ERROR state, and a sourceless image
        // keeps its status.
        if (source != null && (status & ImageObserver.ERROR) == 0) {
            status = 0;
            properties = null;
        }
    }

    BDJImage getSubimage(int x, int y, int w, int h) {
        return new BDJSubimage(this, x, y, w, h);
    }

    void setBufferedFlag(boolean flag) {
        bufferedFlag = flag;
    }

    int getStatus(ImageObserver observer) {
        // Observers are registered only while the image is still loading.
        if ((status & DONE) == 0) {
            addObserver(observer);
        }
        return status;
    }

    boolean prepareImage(int w, int h, ImageObserver observer) {
        // A failed image reports ERROR|ABORT to the observer at once rather than registering it.
        if ((status & ImageObserver.ERROR) != 0) {
            if (observer != null) {
                observer.imageUpdate(this, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1, -1, -1);
            }
            return false;
        }
        if ((status & ImageObserver.ALLBITS) == 0) {
            addObserver(observer);
            startProduction();
        }
        // This can already be true on return if the producer delivered the whole image during
        // startProduction.
        return (status & ImageObserver.ALLBITS) != 0;
    }

    boolean isComplete() {
        return (status & DONE) != 0;
    }

    void addObserver(ImageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.addElement(observer);
        }
    }

    void startProduction() {
        synchronized (this) {
            // Nothing starts without a source, while a production is running, or after production
            // finished or failed.
            if (source == null || producing || (status & DONE) != 0) {
                return;
            }
            producing = true;
        }
        // Called outside the lock, which only guards the producing flag. The producer may call
        // back this consumer before returning.
        source.startProduction(this);
    }

    public int getRGB(int x, int y) {
        int[] rgb = new int[1];
        DxHelper.getImageData(imageID, x, y, 1, 1, 0, 1, rgb);
        return rgb[0];
    }

    public int[] getRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        if (rgbArray == null) {
            // A null array is allocated to fit the region. For offset 0, h = 2 and scansize 3,
            // that is 0 + 2 * 3 = 6 ints.
            rgbArray = new int[offset + h * scansize];
        }
        DxHelper.getImageData(imageID, x, y, w, h, offset, scansize, rgbArray);
        return rgbArray;
    }

    public void setRGB(int x, int y, int rgb) {
        DxHelper.setImageData(imageID, x, y, 1, 1, 0, 1, new int[] { rgb });
    }

    public void setRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        DxHelper.setImageData(imageID, x, y, w, h, offset, scansize, rgbArray);
    }

    // ImageConsumer

    public void setDimensions(int w, int h) {
        // Must come before the first setPixels, which sizes the native image from these fields.
        width = w;
        height = h;
        notifyObservers(ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, w, h);
    }

    public void setProperties(Hashtable props) {
        properties = props;
        Object id = props.get("imageID");
        // An id other than -1 is adopted as the native image, so a native decode needs no pixel
        // upload.
        if (id != null && ((Integer) id).intValue() != -1) {
            imageID = ((Integer) id).intValue();
        }
        notifyObservers(ImageObserver.PROPERTIES, 0, 0, 0, 0);
    }

    public void setColorModel(ColorModel model) {
    }

    public void setHints(int hints) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        if (imageID == -1) {
            // The native image is created lazily, with the size given by setDimensions.
            imageID = DxHelper.createNativeImage(true, width, height);
        }
        if (model instanceof IndexColorModel) {
            DxHelper.setIndexColorModelBytePixels(imageID, x, y, w, h, model, pixels, off, scansize);
        } else {
            DxHelper.setColorModelBytePixels(imageID, x, y, w, h, model, pixels, off, scansize);
        }
        notifyObservers(ImageObserver.SOMEBITS, x, y, w, h);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        if (imageID == -1) {
            imageID = DxHelper.createNativeImage(true, width, height);
        }
        if (model instanceof IndexColorModel) {
            DxHelper.setIndexColorModelIntPixels(imageID, x, y, w, h, model, pixels, off, scansize);
        } else {
            DxHelper.setColorModelIntPixels(imageID, x, y, w, h, model, pixels, off, scansize);
        }
        notifyObservers(ImageObserver.SOMEBITS, x, y, w, h);
    }

    public void imageComplete(int state) {
        int flags;
        switch (state) {
        case ImageConsumer.STATICIMAGEDONE:
            flags = ImageObserver.ALLBITS;
            break;
        case ImageConsumer.SINGLEFRAMEDONE:
            flags = ImageObserver.FRAMEBITS;
            break;
        case ImageConsumer.IMAGEABORTED:
            flags = ImageObserver.ABORT;
            break;
        default:
            flags = ImageObserver.ERROR | ImageObserver.ABORT;
            break;
        }
        // the pixels went up through setPixels (a native decode adopts its id instead)
        if (imageID != -1 && (status & ImageObserver.SOMEBITS) != 0) {
            // The second argument is true unless the state mapped to ERROR, that is, the producer
            // reported IMAGEERROR or an unlisted state.
            DxHelper.imageCompleteLoadBuffer(imageID, (flags & ImageObserver.ERROR) == 0);
        }
        synchronized (this) {
            // Cleared under the same lock that startProduction tests.
            producing = false;
        }
        // After SINGLEFRAMEDONE the consumer stays registered for further frames. Every other
        // ending removes it from the source.
        if (state != ImageConsumer.SINGLEFRAMEDONE && source != null) {
            source.removeConsumer(this);
        }
        notifyObservers(flags, 0, 0, width, height);
    }

    private void notifyObservers(int flags, int x, int y, int w, int h) {
        // The flags are merged into status before any observer runs, so observers that query the
        // image see the new state.
        status |= flags;
        // The list is copied, so observers can be removed while it is walked.
        Object[] list = observers.toArray();
        for (int i = 0; i < list.length; i++) {
            ImageObserver observer = (ImageObserver) list[i];
            // An observer is dropped when it returns false or once a DONE bit is set. For example,
            // after ALLBITS every observer is notified once more and then removed.
            if (!observer.imageUpdate(this, flags, x, y, w, h) || (status & DONE) != 0) {
                observers.removeElement(observer);
            }
        }
    }
}
