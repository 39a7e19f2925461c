/*
 * Abstract media source that stores its MediaLocator and leaves the content type and the connect,
 * disconnect, start and stop steps to subclasses.
 */
package javax.media.protocol;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;

/**
 * Abstract media source: holds the MediaLocator that it reads from.
 */
public abstract class DataSource implements Controls, Duration {
    /**
     * Null until setLocator is called; getLocator returns whatever was last set.
     */
    private MediaLocator m_locator;

    public void setLocator(MediaLocator source) {
        m_locator = source;
    }

    public MediaLocator getLocator() {
        return m_locator;
    }

    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;
}
