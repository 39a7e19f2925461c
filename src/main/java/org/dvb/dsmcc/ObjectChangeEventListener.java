package org.dvb.dsmcc;

import java.util.EventListener;

/**
 * Listener for changes of a DSMCCObject.
 */
public interface ObjectChangeEventListener extends EventListener
{
	public void receiveObjectChangeEvent(ObjectChangeEvent e);
}
