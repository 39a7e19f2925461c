package org.bluray.media;

import java.util.EventListener;

/**
 * Listener for panning changes.
 */
public interface PanningChangeListener extends EventListener
{
	/**
	 * Receives each panning change as one PanningChangeEvent.
	 */
	public void panningChange(PanningChangeEvent e);
}
