package org.davic.media;

import java.util.EventListener;

/**
 * Listener for media time events.
 */
public interface MediaTimeEventListener extends EventListener
{
	public void receiveMediaTimeEvent(MediaTimeEvent e);
}
