/*
 * Declares read-only queries for one application's attributes; the query for a name in a given
 * language and the query for a profile's versions declare checked exceptions named for an
 * unavailable language and an illegal profile.
 */
package org.dvb.application;

import org.davic.net.Locator;

/**
 * The attributes of an application of the applications database.
 */
public interface AppAttributes
{
	public int getType();

	public String getName();

	public String getName(String iso639code) throws LanguageNotAvailableException;

	public String[][] getNames();

	public String[] getProfiles();

	public int[] getVersions(String profile) throws IllegalProfileParameterException;

	public boolean getIsServiceBound();

	public boolean isStartable();

	public AppID getIdentifier();

	public AppIcon getAppIcon();

	public int getPriority();

	public Locator getServiceLocator();

	public Object getProperty(String index);

	public boolean isVisible();
}
