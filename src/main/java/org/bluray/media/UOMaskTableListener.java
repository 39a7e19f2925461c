package org.bluray.media;

import java.util.EventListener;

/**
 * Listener for changes of the user operation mask table and for masked user operations.
 */
public interface UOMaskTableListener extends EventListener
{
	/**
	 * Table changes and masked operations arrive through separate callbacks.
	 */
	public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event);

	public void receiveUOMaskedEvent(UOMaskedEvent event);
}
