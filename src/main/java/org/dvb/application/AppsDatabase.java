package org.dvb.application;

import com.cl.bdj.application.AppAttributesImp;
import com.cl.bdj.application.AppProxyImp;
import com.cl.bdj.application.AppsDatabaseEventHelper;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.Enumeration;
import java.util.Vector;

public class AppsDatabase
{
	// singleton
	private static AppsDatabase s_instance = null;
	
	/**
	 * Lazily creates the single shared instance. The method lock keeps concurrent first calls from
	 * creating two.
	 */
	public static synchronized AppsDatabase getAppsDatabase()
	{
		if(null == s_instance)
		{
			s_instance = new AppsDatabase();
		}
		
		return s_instance;
	}
	
	protected AppsDatabase()
	{
	}
	
	/**
	 * Registers the specified listener to receive events from this manager. 
	 * 
	 * @param listener the listener to be added
	 */
	public void addListener( AppsDatabaseEventListener listener )
	{	
		if( RegistryHelper.isTraceListener())
		{
			BDJTrace.info("listener = " + listener);
		}
		
		AppsDatabaseEventHelper.addListener( listener );
	}
	
	/**
	 * @param appID an AppID identifying the one application 
	 * to return information about.
	 * @return An instance of AppAttributes or null if the AppID does not match an application.
	 */
	public AppAttributes getAppAttributes(AppID appID)
	{
		// appattributes corresponds to AppID
		if( AppsDatabaseHelper.hasApp(appID.getOID(), appID.getAID()))
		{
			// A new AppAttributesImp is built on every call, and appID must not be null.
			return new AppAttributesImp(appID.getOID(),
										appID.getAID());
		}

		return null;
	}
	
	/**
	 * Get the attributes of the applications accepted by the filter.
	 * Only RunningApplicationsFilter and CurrentServiceFilter are supported.
	 * 
	 * @param appsDBFilter
	 * @return 	An Enumeration of AppAttributes instances for the accepted applications;
	 * 			empty if none were found.
	 */
	public Enumeration getAppAttributes(AppsDatabaseFilter appsDBFilter)
	{
		// Only the two filter types below are consulted. Any other filter, or null, yields an
		// empty enumeration without accept being called.
		AppID[] allAppIDs = AppsDatabaseHelper.getAvailableAppIDs();
		Vector returnVector = new Vector();
		
		if(appsDBFilter instanceof RunningApplicationsFilter)
		{
			int size = allAppIDs.length;
			for(int i = 0; i < size; i++)
			{
				AppID current = allAppIDs[i];
				if(appsDBFilter.accept(current))
				{
					AppAttributesImp appAttr = new AppAttributesImp(current.getOID(), current.getAID()); 
					returnVector.add(appAttr);
				}
			}
		}
		else if( appsDBFilter instanceof CurrentServiceFilter)
		{
			int size = allAppIDs.length;
			for(int i = 0; i < size; i++)
			{
				AppID current = allAppIDs[i];
				if(appsDBFilter.accept(current))
				{
					AppAttributesImp appAttr = new AppAttributesImp(current.getOID(), current.getAID()); 
					returnVector.add(appAttr);
				}
			}
		}
		
		// The enumeration runs over a Vector local to this call, so later database changes do not
		// alter it.
		return returnVector.elements();
	}

	/**
	 * @param appsDBFilter the filter which defines which applications match. 
	 * @return 	An Enumeration object containing the matching 
	 * 			instances of AppID.
	 */
	public Enumeration getAppIDs(AppsDatabaseFilter appsDBFilter)
	{		
		// Filter handling matches getAppAttributes, but the helper's AppID objects themselves are
		// returned.
		AppID[] allAppIDs = AppsDatabaseHelper.getAvailableAppIDs();
		Vector returnVector = new Vector();
		
		if(appsDBFilter instanceof RunningApplicationsFilter)
		{
			int size = allAppIDs.length;
			for(int i = 0; i < size; i++)
			{
				AppID current = allAppIDs[i];
				if(appsDBFilter.accept(current))
				{
					returnVector.add(current);
				}
			}
		}
		else if( appsDBFilter instanceof CurrentServiceFilter)
		{
			int size = allAppIDs.length;
			for(int i = 0; i < size; i++)
			{
				AppID current = allAppIDs[i];
				if(appsDBFilter.accept(current))
				{
					returnVector.add(current);
				}
			}			
		}
		
		return returnVector.elements();
	}
	
	/**
	 * @param appID identifies the application whose proxy shall be returned
	 * @return An instances of the AppProxy class for the given appID handle. 
	 * If the appID does not identify an installed application null is returned.
	 */
	public AppProxy getAppProxy(AppID appID)
	{		
		// Each call returns a new AppProxyImp. An unknown ID is logged with its OID and AID and
		// yields null.
		if(AppsDatabaseHelper.hasApp(appID.getOID(), appID.getAID()))
		{
			return new AppProxyImp(appID.getOID(), appID.getAID());
		}
		else
		{
			BDJTrace.info("Input AppID:(1)getOID()=" + appID.getOID()
					+",(2)getAID()=" + appID.getAID());
		}
	
		return null;
	}
	
	/**
	 * Removes the specified listener from this manager. 
	 * After removal, this listener will no longer receive events from the AppsDatabase.
	 * @param listener the listener to be removed
	 */
	public void removeListener(AppsDatabaseEventListener listener)
	{
		if( RegistryHelper.isTraceListener())
		{
			BDJTrace.info("listener = " + listener);
		}
		
		AppsDatabaseEventHelper.removeListener( listener );
	}
	
	/**
	 * Returns the number of application entries currently existing in this AppsDatabase
	 * @return the number of application entries
	 */
	public int size()
	{
		return AppsDatabaseHelper.getAvailableAppCount();
	}
}
