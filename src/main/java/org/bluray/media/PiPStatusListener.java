package org.bluray.media;

import java.util.EventListener;

/**
 * Listener for changes of the picture-in-picture status.
 */
public interface PiPStatusListener extends EventListener
{
	/**
	 * Receives each picture-in-picture status change as one event.
	 */
	public void piPStatusChange(PiPStatusEvent e);
}
