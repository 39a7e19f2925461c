package org.dvb.application;

import com.cl.bdj.helper.AppsDatabaseHelper;

/**
 * Used in conjunction with the AppsDatabase.getAppAttributes(), and AppsDatabase.getAppIDs() methods
 * to select a subset of AppID or AppAttributes objects of applications in the database.
 *
 */
public class CurrentServiceFilter extends AppsDatabaseFilter
{
	/**
	 * @param appID an AppID identifying the application to match against the filter.
	 * @return true if the application identified by appID is in the database, false otherwise.
	 */
	public boolean accept(AppID appID)
	{
		// Matches any application present in the database. appID must not be null.
		return AppsDatabaseHelper.hasApp(appID.getOID(), appID.getAID());
	}
}
