/*
 * Base for image sources that give an InputStream. It picks a decoder by peeking at the first four
 * bytes of that stream: GIF data and URL sources use the inherited default decoder, and everything
 * else gets BDJImageDecoder.
 */
package sun.awt.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BDJImageSource extends InputStreamImageSource
{
        public abstract InputStream getInputStream();

        protected ImageDecoder getDecoder()
        {
            InputStream is = getInputStream();
 
            // A source with no stream yields no decoder.
            return (is == null) ? null : getDecoder(is);
        }

        protected ImageDecoder getDecoder(InputStream is)
        {
            boolean isGif = false;
            // The header peek relies on mark and reset, so a stream without mark support is
            // wrapped first.
            if (!is.markSupported())
            {
                is = new BufferedInputStream(is);
            }

            try
            {
               is.mark(4);
               int b0 = is.read();
               int b1 = is.read();
               int b2 = is.read();
               int b3 = is.read();
               isGif = (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8');
               // Rewinds to the header so the chosen decoder reads the stream from its first byte.
               is.reset();
               is.mark(-1);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                // A failed header read yields no decoder, just as a missing stream does.
                return null;
            }
            // URL sources and GIF data use the default decoders
            if (this instanceof BDJURLImageSource || isGif)
            {
                return super.getDecoder(is); 
            } else {
                return new BDJImageDecoder(this, is);
            }
        }
}
