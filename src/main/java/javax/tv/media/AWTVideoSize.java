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
}
