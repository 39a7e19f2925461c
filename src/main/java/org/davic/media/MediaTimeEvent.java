package org.davic.media;

import java.util.EventObject;

/**
 * MediaTimeEvent base class
 */

public class MediaTimeEvent extends EventObject
{
	private static final long	serialVersionUID	= -5118752039526605115L;
	/**
	 * Event time and ID
	 */
	private long				m_lEventTime		= 0;
	private int 				m_nEventID 			= 0;
	
	/**
	 * Event source
	 */
	private Object				m_source			= null;

	
	/** 
	 * Constructs a MediaTimeEvent corresponding to the event source.
	 * see also {@link java.util.EventObject}
	 * 
	 * @param source 
	 * @param lTime the absolute media time when the event occurred
	 * @param eventid MediaTimeEvent eventid
	 */
	public MediaTimeEvent(Object source, long lTime, int eventid)
	{
		super(source);
		// The source is also kept in a field, and getSource returns that field. After construction
		// it holds the same object as the EventObject source.
		m_source		= source;
		// Time and ID are stored unchecked, with no range or known-ID validation.
		m_lEventTime	= lTime;
		m_nEventID		= eventid;
	}

	/**
	 * Retrieves the eventID.
	 * 
	 * @return the eventID for the MediaTimeEvent.
	 */
	public int getEventId()
	{
		return m_nEventID;
	}

	/**
	 * Return the absolute media time when the event occurred.
	 * 
	 * @return the absolute media time when the event occurred
	 */
	public long getEventTime()
	{
		return m_lEventTime;
	}

	/**
	 * Get Source, see also {@link java.util.EventObject}
	 * 
	 * @return the m_source Object
	 */
	public Object getSource()
	{
		return m_source;
	}


}
