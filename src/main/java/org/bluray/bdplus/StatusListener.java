package org.bluray.bdplus;

import java.util.EventListener;

/**
 * Listener for the status messages of the BD+ content code.
 */
public interface StatusListener extends EventListener
{
	/**
	 * Called when a status message is received.
	 * @param status the status value
	 */
	public void receive(int status);
}
