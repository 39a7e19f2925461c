package org.dvb.dsmcc;

import java.util.EventListener;

/**
 * Listener for the stream events of a DSMCCStreamEvent.
 */
public interface StreamEventListener extends EventListener
{
	public void receiveStreamEvent(StreamEvent e);
}
