package org.dvb.application;

import com.cl.bdj.util.BDJAssert;

import java.util.EventObject;

public class AppsDatabaseEvent extends EventObject
{
	// define constants
	public static final int NEW_DATABASE    = 0;
	public static final int APP_CHANGED     = 1;
	public static final int APP_ADDED       = 2;
	public static final int APP_DELETED     = 3;
	
	private static final long serialVersionUID = 6941071319022607461L;
	
	// event members
	private int m_eventID;
	private AppID m_appID;
	
	/**
	 * Constructs a AppsDatabaseEvent object
	 * @param eventId defines the type of the event that has occurred. May be one of the defined constants
	 * @param appId the AppID of the application that has been added, deleted, or changed. Shall be null for other event types
	 * @param source The object on which the Event initially occurred.
	 */
	public AppsDatabaseEvent(int eventId, AppID appId, Object source)
	{
		// call parent constructor
		super(source);
		
		// only NEW_DATABASE is supported
		if (eventId != NEW_DATABASE)
		{
			// Any event ID other than NEW_DATABASE fails this assertion.
			BDJAssert.doAssert(false, "unsupported event ID");
		}
		
		// assign event params 
		m_appID		= appId;		
		// appId is not checked against the event type, so it may be non-null even for
		// NEW_DATABASE.
		m_eventID	= eventId;
	}
	
	/**
	 * @return	the AppID of the application that has been added, deleted, or changed.
	 * It may be null for other event types
	 */
	public AppID getAppID()
	{
		return m_appID;
	}
	
	/**
	 * Gets the event ID, indicating the event type.
	 * @return An integer value indicating the event type.
	 */
	public int getEventId()
	{
		return m_eventID;
	}
}
