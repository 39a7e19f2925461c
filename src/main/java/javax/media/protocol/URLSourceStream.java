/*
 * Exposes a URL connection's input stream as a source stream and reports its content length from
 * the connection.
 */
package javax.media.protocol;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.tv.media.protocol.InputSourceStream;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;
import java.net.URLConnection;

class URLSourceStream extends InputSourceStream {

    protected static final boolean DEBUG = 0 != RegistryHelper.isDumpBDJMediaCommand();

    protected URLConnection conn;

    public URLSourceStream(URLConnection conn, ContentDescriptor descriptor) throws IOException {
        // Opens the connection's stream before the field is set, so an IOException here means no
        // instance is created.
        super(conn.getInputStream(), descriptor);
        this.conn = conn;
        if (DEBUG)
            BDJTrace.info("start ===");
    }

    public long getContentLength() {
        // URLConnection reports -1 when the length is unknown, and that value is returned to
        // callers.
        long l = this.conn.getContentLength();
        if (l == -1L)
            l = -1L;
        if (DEBUG)
            BDJTrace.info("return " + l + " ___");
        return l;
    }
}
