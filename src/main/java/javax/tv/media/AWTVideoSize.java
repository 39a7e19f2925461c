package javax.tv.media;

import java.awt.Rectangle;

/**
 * The source and destination rectangles of a video scaling.
 */
public class AWTVideoSize {
	private final Rectangle m_source;
	private final Rectangle m_destination;

	public AWTVideoSize(Rectangle source, Rectangle dest) {
		m_source = source;
		m_destination = dest;
	}

	public Rectangle getSource() {
		return m_source;
	}

	public Rectangle getDestination() {
		return m_destination;
	}

	/** the same source and destination (PlayListVideoSizeControl.setSize takes only a size checkSize keeps) */
	public boolean equals(Object other) {
		return other instanceof AWTVideoSize && m_source.equals(((AWTVideoSize) other).m_source)
				&& m_destination.equals(((AWTVideoSize) other).m_destination);
	}

	public int hashCode() {
		return m_source.hashCode() * 31 + m_destination.hashCode();
	}
}
