/*
 * Exposes an image held in a caller's byte array, bounded by an offset and length, as either a
 * fresh copy of that region or a buffered stream over it.
 */
package sun.awt.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BDJByteArrayImageSource extends BDJImageSource
{
        byte imagedata[];
        int imageoffset;
        int imagelength;

        /**
         * Always returns true, ignoring both the context and the quiet flag.
         */
        final boolean checkSecurity(Object context, boolean quiet)
        {
            return true;
        }

        public BDJByteArrayImageSource(byte data[])
        {
                this(data, 0, data.length);
        }

        public BDJByteArrayImageSource(byte data[], int offset, int length)
        {
                imagedata = data;
                imageoffset = offset;
                imagelength = length;
        }

        public byte[] getImageData()
        { 
            byte data[] = null;

            // clone the data array
            try 
            {
                data = new byte[imagelength];
            } 
            catch (OutOfMemoryError e) 
            {
                // When the first allocation fails, one garbage collection is requested and the
                // allocation retried once; a second failure propagates.
                System.gc();
                data = new byte[imagelength];
            }
            
            System.arraycopy(imagedata, imageoffset, data, 0, imagelength);
            return data;
        }

        public InputStream getInputStream()
        {
                // Reads the caller's array directly, without copying, so later changes to that
                // array show through.
                return new BufferedInputStream(new ByteArrayInputStream(imagedata, imageoffset, imagelength));
        }
}
