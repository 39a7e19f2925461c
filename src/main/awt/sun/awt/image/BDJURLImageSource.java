/*
 * Supplies the bytes of a URL-backed image: getInputStream opens the URL behind a
 * BufferedInputStream for BDJImageSource to decode.
 */
package sun.awt.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image data from a URL; BDJToolkit.createImage(URL) has checked the permission to read it.
 * Decoded by the JDK's decoders (BDJImageSource.getDecoder).
 */
public class BDJURLImageSource extends BDJImageSource
{
        URL url;

        final boolean checkSecurity(Object context, boolean quiet)
        {
            // Always reports success, leaving permission checks to whoever created the source.
            return true;
        }

        public BDJURLImageSource(URL u)
        {
            url = u;
        }

        public URL getURL()
        {
            return url;
        }

        public InputStream getInputStream()
        {
            // On IOException the stack trace is printed and null is returned, so a null result
            // means the URL could not be opened.
            InputStream is = null;
            try
            {
                is = new BufferedInputStream(url.openStream());
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            return is;
        }

        public String toString()
        {
            return getClass().getName() + "[url=" + url + "]";
        }
}
