package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for changes of the subtitle presentation.
 */
public interface SubtitleListener extends EventListener
{
	public void subtitleStatusChanged(EventObject event);
}
