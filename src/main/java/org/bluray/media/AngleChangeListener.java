package org.bluray.media;

import java.util.EventListener;

/**
 * Listener for angle changes.
 */
public interface AngleChangeListener extends EventListener
{
	/**
	 * Receives each angle change as one AngleChangeEvent.
	 */
	public void angleChange(AngleChangeEvent e);
}
