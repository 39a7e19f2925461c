/*
 * Supplies image data read from a local file path, returned as a buffered stream for the base
 * class to pick a decoder from. If a security manager is installed, the constructor checks read
 * access once, before the path is stored.
 */
package sun.awt.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.io.FileInputStream;

public class BDJFileImageSource extends BDJImageSource
{
        String fileName;

        /**
         * Returns true for any context and flag, so this source adds no checks of its own beyond
         * the read check done when it was built.
         */
        protected final boolean checkSecurity(Object context,
                                              boolean quietly)
        {
            return true;
        }

        public BDJFileImageSource(String name)
        {
            SecurityManager security = System.getSecurityManager();
            if (security != null)
            {
                security.checkRead(name);
            }
            fileName = name;
        }

        public InputStream getInputStream()
        {
            // If the file cannot be opened, the exception is printed and null is returned, which
            // the base class turns into a null decoder.
            InputStream is = null;
            try
            {
                is = new BufferedInputStream(new FileInputStream(fileName));
            }catch (IOException ex) 
            {
                ex.printStackTrace();
            }
            return is;
        }

        public String getPath()
        {
            return fileName;
        }

        public String toString()
        {
            return getClass().getName() + "[path="+fileName+"]";
        }
}
