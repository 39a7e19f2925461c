/*
 * Video scaling control that works on AWTVideoSize source and destination rectangles. It can get
 * the current size, get the default size, check a size and set a size.
 */
package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

public interface AWTVideoSizeControl extends Control {
	AWTVideoSize getSize();

	AWTVideoSize getDefaultSize();

	Dimension getSourceVideoSize();

	boolean setSize(AWTVideoSize sz);

	AWTVideoSize checkSize(AWTVideoSize sz);
}
