package org.dvb.application;

import com.cl.bdj.appmanager.BDJAppManager;

/**
 * Used in conjunction with the AppsDatabase.getAppAttributes(), and AppsDatabase.getAppIDs() methods
 * to select a subset of AppID or AppAttributes objects of currently running applications.
 *
 */
public class RunningApplicationsFilter extends AppsDatabaseFilter
{
	/**
	 * @param appID an AppID identifying an application to match against the filter.
	 * @return true if the application identified by appID is running, false otherwise.
	 */	
	public boolean accept(AppID appID)
	{
		BDJAppManager appManager = BDJAppManager.getInstance();
		
		// The app manager is asked at call time, so the same AppID may match on one call and not
		// on the next.
		return appManager.isAppRunning(appID.getOID(),appID.getAID());
	}

}
