/*
 * Declares life-cycle calls for an application, four int state codes from 0 to 3, and registration
 * of listeners for its state changes.
 */
package org.dvb.application;

/**
 * The control of the life cycle of an application.
 */
public interface AppProxy
{
	public static final int STARTED = 0;

	public static final int DESTROYED = 1;

	public static final int NOT_LOADED = 2;

	public static final int PAUSED = 3;

	public int getState();

	public void start();

	public void start(String[] args);

	public void stop(boolean forced);

	public void pause();

	public void resume();

	public void addAppStateChangeEventListener(AppStateChangeEventListener listener);

	public void removeAppStateChangeEventListener(AppStateChangeEventListener listener);
}
