package org.dvb.application;

/**
 * Selects applications of the applications database.
 */
public abstract class AppsDatabaseFilter
{
	/**
	 * @param appid the identifier of an application
	 * @return true if the application is selected
	 */
	public abstract boolean accept(AppID appid);
}
