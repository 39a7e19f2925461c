package org.dvb.application;

import java.util.EventListener;

/**
 * Listener for changes of the applications database.
 */
public interface AppsDatabaseEventListener extends EventListener
{
	public void newDatabase(AppsDatabaseEvent evt);
}
