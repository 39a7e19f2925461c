package java.awt;

import com.cl.bdj.helper.DxHelper;

/**
 * Lets com.cl.bdj and org.* code reach the native side of the BDJ images.
 */
public class BDJBackdoor {

    public BDJBackdoor() {
    }

    /**
     * @return the BDJImage behind the image (every BDJ-backed image's source ends at its BDJOffscreenImage),
     *         or null for a foreign image
     */
    public static BDJImage getBDJImage(Image image) {
        if (image instanceof BDJImage) {
            return (BDJImage) image;
        }
        if (image.getSource() instanceof BDJImage) {
            return (BDJImage) image.getSource();
        }
        return null;
    }

    public static int getImageID(Image image) {
        BDJImage bdjImage = getBDJImage(image);
        return (bdjImage == null) ? -1 : bdjImage.imageID;
    }

    public static void setDimensions(Image image, int width, int height) {
        BDJImage bdjImage = getBDJImage(image);
        bdjImage.width = width;
        bdjImage.height = height;
    }

    public static Image createOffscreenImage(int width, int height) {
        return new BDJOffscreenImage(width, height, null);
    }

    /** A graphics on the image whose commands go to the given handler instead of DxHelper.addCommand. */
    public static Graphics createSFAAGraphics(Image image, DxHelper.PushCommandHandler handler) {
        return new BDJGraphics((BDJOffscreenImage) getBDJImage(image), handler);
    }
}
