package org.dvb.application;

import java.util.EventListener;

/**
 * Listener for the state changes of an application.
 */
public interface AppStateChangeEventListener extends EventListener
{
	public void stateChange(AppStateChangeEvent evt);
}
