/*
 * Decodes images through the native DxHelper routines instead of Java decoding. It handles three
 * source kinds: a file source is loaded by its path, a URL source is read fully into bytes, and a
 * byte-array source passes its bytes straight through. setImage then reports the dimensions to
 * consumers. When the only consumer is java.awt.BDJImage, it passes on the native image id as the
 * "imageID" property. Otherwise it copies the pixels out in row bands to every consumer and
 * disposes of the native image. Each successful path ends with STATICIMAGEDONE.
 */
package sun.awt.image;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.URLUtil;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class BDJImageDecoder extends ImageDecoder
{

  /**
   * Cap on the ints held in one pixel band, 524288 in all, so large images are copied in several
   * bands rather than one buffer.
   */
  private final static int MAX_PIXELS_SIZE = 1024 * 512;
  private Hashtable properties;

  public BDJImageDecoder(InputStreamImageSource source, InputStream ins)
  {
        super(source, ins);
        properties = new Hashtable();
  }

  /**
   * Walks the whole consumer queue and is true only when there is exactly one consumer and its
   * class name matches java.awt.BDJImage, ignoring case.
   */
  private boolean IsOneBDJImageOnly()
  {
        ImageConsumerQueue cq = null;
        int ConsumerCount = 0;
        int BDJImageCount = 0;
        while ((cq = nextConsumer(cq)) != null)
        {
                ConsumerCount++;
                if (cq.consumer.getClass().getName().equalsIgnoreCase("java.awt.BDJImage"))
                {
                        BDJImageCount++;
                }
        }
        if (ConsumerCount == 1 && BDJImageCount == 1)
        {
                return true;
        }
        else
        {
                return false;
        }
  }

  public void produceImage()
          throws IOException, ImageFormatException
  {
        if (source instanceof BDJFileImageSource)
        {
            String filename = ((BDJFileImageSource) source).getPath();
            int id = DxHelper.getStaticImageFromFile(filename);
            // The native loader returns -1 on failure, and consumers then get IMAGEERROR.
            if (id != -1)
            {
                setImage(id);
            }
            else
            {
                imageComplete(ImageConsumer.IMAGEERROR, true);
                BDJTrace.info("Failed to load image(filename=" + filename +")");
            }
        }
        else if (source instanceof BDJURLImageSource)
        {
            URL url = ((BDJURLImageSource) source).getURL();
            if (url != null)
            {
                try
                {
                    byte[] imagedata = URLUtil.readBytes(url);
                    if (!produceImage(imagedata))
                    {
                        BDJTrace.info("Failed to load image from " + url);
                    }
                }
                catch (IOException e)
                {
                    // A failed URL read is printed and not rethrown to the caller.
                    e.printStackTrace();
                }
            }
        }
        else if (source instanceof BDJByteArrayImageSource)
        {
            BDJByteArrayImageSource bytearrayimgsrc = (BDJByteArrayImageSource) source;

            byte[] imagedata = bytearrayimgsrc.getImageData();
            if (!produceImage(imagedata))
            {
                BDJTrace.info("Failed to load image from " + bytearrayimgsrc);
            }
        }
        else
        {
            // Any other source type is rejected with an unchecked exception.
            throw new IllegalArgumentException("Unkown ImageProducer: " +
                                                   source);
        }
  }

  private boolean produceImage(byte[] imagedata)
  {
        // A null or zero-length array throws IllegalArgumentException out of produceImage. Only a
        // native decode failure, which returns -1, reports IMAGEERROR and gives false.
        if (imagedata != null && imagedata.length > 0)
        {
                int imageID = DxHelper.getStaticImageFromBuffer(imagedata);
                if (imageID != -1)
                {
                        setImage(imageID);
                        return true;
                }
                else
                {
                        imageComplete(ImageConsumer.IMAGEERROR, true);
                        return false;
                }
        }
        else
        {
                throw new IllegalArgumentException(
               "imagedata is null.");
        }
  }

  private void setImage(int id)
  {
        int w = DxHelper.getImageWidth(id);
        int h = DxHelper.getImageHeight(id);
        setDimensions(w, h);
        // A single BDJImage consumer can use the native image directly by its id;
        // otherwise the pixels are copied out and the native image is released.
        if (IsOneBDJImageOnly() == true)
        {
                // The native id stays alive for the consumer to use. The else branch sends -1
                // under the same key to mark that pixels are delivered instead.
                properties.put("imageID", new Integer(id));
                setProperties(properties);
        }
        else
        {
                properties.put("imageID", new Integer(-1));
                setProperties(properties);
                setPixels(id, w, h);
                // The image is disposed of only after every band has been copied out.
                DxHelper.disposeImage(id);
        }
        imageComplete(ImageConsumer.STATICIMAGEDONE, true);
  }

  private void setPixels(int id, int w, int h)
  {
        int nLeft = 0;
        int nTop = 0;
        int off = 0;
        // Here scansize counts rows per band; the row stride passed on is always w.
        int scansize = h;
        if ((w * h) > MAX_PIXELS_SIZE)
        {
          // Example: w=1024, h=1000 gives 1024000 > 524288, so each band holds 524288/1024 = 512
          // rows.
          scansize = MAX_PIXELS_SIZE / w;
        }
        // One buffer is reused for every band, so each band overwrites the one before.
        int[] pixels = new int[w * scansize];
        ColorModel model = ColorModel.getRGBdefault();

        while (nTop < h)
        {
          if ((h - nTop) < scansize)
          {
                // The last band shrinks to the rows left: with 512-row bands and h=1000, the
                // second band takes 488 rows.
                scansize = h - nTop;
        }
        // Fills the buffer with rows nTop to nTop+scansize-1 from offset 0, then sends the same
        // band to all consumers.
        DxHelper.getImageData(id, nLeft, nTop, w, scansize, off, w, pixels);
        setPixels(nLeft, nTop, w, scansize, model, pixels, off, w);
        nTop += scansize;
  }
  }

  protected int setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize)
  {
        ImageConsumerQueue cq;
        int numConsumers = 0;
        source.latchConsumers(this);

        // Sends the band to each queued consumer and returns how many there were.
        for (cq = null; (cq = nextConsumer(cq)) != null; numConsumers++)
        {
                cq.consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
        }
        return numConsumers;
  }
}
