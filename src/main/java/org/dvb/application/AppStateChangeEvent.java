package org.dvb.application;

import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.util.EventObject;

public class AppStateChangeEvent extends EventObject
{
	private static final long	serialVersionUID	= -5634352176873439145L;
	
	private AppID m_appID = null;
	/**
	 * -1 is only an initial value, because the constructor always overwrites every field.
	 */
	private int   m_fromState = -1;
	private int   m_toState = -1;
	private boolean m_hasFailed = false;

	/**
	 * Constructs an AppStateChangeEvent
	 * @param appID	AppID of the application whose state changed
	 * @param fromState	state from which the application left
	 * @param toState	state to which the application entered
	 * @param source The object on which the Event initially occurred.
	 * @param hasFailed	 true, if the app state change did not succeed
	 */
	public AppStateChangeEvent(AppID appID, int fromState, int toState,
			Object source, boolean hasFailed)
	{
		super(source);
		
		// accepted states: 0, 1, 2, 3, 5, 8; others are only reported

		if(fromState!= 1 
				&& fromState!=8 
				&& fromState!=2
				&& fromState!=3
				&& fromState!=0
				&& fromState!=5)
		{
			// An unexpected state is only logged. Construction continues and the value is still
			// stored.
			BDJTrace.error("invalid from state: " + fromState);
		}

		if(toState!= 1 
				&& toState!=8 
				&& toState!=2
				&& toState!=3
				&& toState!=0
				&& toState!=5)
		{
			BDJTrace.error("invalid to state: " + toState);			
		}
		
		
		// The source is expected to be an AppProxy. The states and flag below are assigned
		// regardless of the state checks above.
		BDJAssert.doAssert(source instanceof AppProxy);

		m_appID 	 = appID;
		m_fromState  = fromState;
		m_toState 	 = toState;
		m_hasFailed	 = hasFailed;
	}

	/**
	 * @return	AppID identifies the application whose state changed
	 */
	public AppID getAppID()
	{
		return m_appID;
	}

	/**
	 * @return state from which the application left
	 */
	public int getFromState()
	{
		return m_fromState;
	}

	/**
	 * @return	state to which the application entered
	 */
	public int getToState()
	{
		return m_toState;
	}

	/**
	 * @return true, if the app state change did not succeed
	 */
	public boolean hasFailed()
	{
		return m_hasFailed;
	}

}
