/*
 * Carries a media content type string and converts MIME type strings into a package-name form. The
 * type string is stored as given by the constructor and returned unchanged by getContentType,
 * while mimeTypeToPackageName is a standalone static helper. Trace output is written only when the
 * registry debug flag is set.
 */
package javax.media.protocol;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

public class ContentDescriptor {
    public static final String CONTENT_UNKNOWN = "UnknownContent";

    /**
     * Read once when the class loads, so changing the registry setting later has no effect on
     * tracing.
     */
    protected static final boolean DEBUG = 0 != RegistryHelper.isDumpBDJMediaCommand();

    protected String typeName;

    /**
     * Lowercases the input, turns each '/' into '.' and each character outside ASCII letters and
     * digits into '_'; for example "video/x-MPEG" becomes "video.x_mpeg". A null argument throws
     * NullPointerException from toLowerCase.
     */
    public static final String mimeTypeToPackageName(String mimeType) {
        String lower = mimeType.toLowerCase();
        int length = lower.length();
        char[] chars = new char[length];
        lower.getChars(0, length, chars, 0);
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == '/') {
                chars[i] = '.';
                continue;
            }
            if ((('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9'))) {
                continue;
            }
            chars[i] = '_';
        }
        if (DEBUG)
            BDJTrace.info("return " + new String(chars) + " ___");
        return new String(chars);
    }

    public ContentDescriptor(String typeName) {
        if (DEBUG)
            BDJTrace.info("start ===");
        this.typeName = typeName;
    }

    public String getContentType() {
        if (DEBUG)
            BDJTrace.info("return " + this.typeName + " ___");
        return this.typeName;
    }
}
