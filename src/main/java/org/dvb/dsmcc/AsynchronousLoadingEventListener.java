package org.dvb.dsmcc;

import java.util.EventListener;

/**
 * Listener for the end of an asynchronous load of a DSMCCObject.
 */
public interface AsynchronousLoadingEventListener extends EventListener
{
	public void receiveEvent(AsynchronousLoadingEvent e);
}
