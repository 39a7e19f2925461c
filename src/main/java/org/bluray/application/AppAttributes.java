package org.bluray.application;

/**
 * The attributes of a BD-J application: the DVB attributes plus the disc binding.
 */
public interface AppAttributes extends org.dvb.application.AppAttributes
{
	/**
	 * @return true if the application is bound to the disc
	 */
	public boolean isDiscBound();
}
