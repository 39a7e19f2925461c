package javax.tv.service.navigation;

/**
 * Class of elementary stream types.
 */
public class StreamType {
    /** Distinct value denoting an SI.Sections elementary stream. 
     */
    public static final StreamType SECTIONS = new StreamType("SECTIONS");
    /** Distinct value denoting an audio elementary stream.
     */
    public static final StreamType AUDIO = new StreamType("AUDIO");
    /** Distinct value denoting a subtitling elementary stream.
     */
    public static final StreamType SUBTITLES 
            = new StreamType("SUBTITLES");
    /** Distinct value denoting a video elementary stream.
     */
    public static final StreamType VIDEO = new StreamType("VIDEO");
    /** Distinct value denoting a data (e.g. DSM-CC UN Messages & Downloads)
     * elementary stream.
     */
    public static final StreamType DATA = new StreamType("DATA");
    /** Distinct value denoting an unknown elementary stream.
     */
    public static final StreamType UNKNOWN = new StreamType("UNKNOWN");
    
    private String m_szTypeName = null;

    /**
     * A null name is rejected, so toString never returns null.
     */
    protected StreamType(String s) {
        if (s == null) {
            throw new NullPointerException();
        }
        this.m_szTypeName = s;
    }

    public String toString() {
        return m_szTypeName;
    }
}
