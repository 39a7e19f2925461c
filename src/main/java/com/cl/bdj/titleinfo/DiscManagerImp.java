/*
 * Tracks disc insert and eject notifications, remembers whether the disc is out, and forwards each
 * change to registered DiscStatusListener objects through a BDJListenerContainer subclass.
 * notifyDiscChange sets the ejected flag before dispatching, so a listener that calls
 * getCurrentDisc already sees the new state.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;

import java.util.EventListener;

import org.bluray.ti.Disc;
import org.bluray.ti.DiscEjectedEvent;
import org.bluray.ti.DiscInsertedEvent;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;

public class DiscManagerImp extends DiscManager {

	
	public static final int BDJ_DBT_DEVICEARRIVAL = 0x8000;
	public static final int BDJ_DBT_DEVICEREMOVECOMPLETE = 0x8004;
	
	private DiscStatusListeners m_statusListeners = new DiscStatusListeners();

	/**
	 * Set only by expectNextDisc, which stores the caller's array itself without copying it.
	 */
	protected String[] m_saNextDisc = null;

	private boolean m_isDiscEjected = false;

	/**
	 * Only the two device codes above are handled; any other code is traced and ignored without
	 * touching the flag or the listeners.
	 */
	public void notifyDiscChange(int eventType) {
		DiscStatusEvent ev = null;
		if (eventType == BDJ_DBT_DEVICEARRIVAL) 
		{
			BDJTrace.info("notifyDiscChange disc insert");
			ev = new DiscInsertedEvent(getDiscManager());
			m_isDiscEjected = false;
		}
		else if (eventType == BDJ_DBT_DEVICEREMOVECOMPLETE)
		{
			BDJTrace.info("notifyDiscChange disc eject");
			ev = new DiscEjectedEvent(getDiscManager());
			m_isDiscEjected = true;
		} else {
			BDJTrace.trace("unknown disc event");
			return;
		}

		DiscManager.getDiscManager();

		m_statusListeners.process(ev);

	}

	static private class DiscStatusListeners extends BDJListenerContainer {
		/**
		 * Callback the container uses for a listener and an event; the casts hold because only
		 * DiscStatusListener objects are added and only DiscStatusEvent objects are processed
		 * here.
		 */
		public void iterate(EventListener l, Object ev) {
			DiscStatusEvent dse = (DiscStatusEvent) ev;
			((DiscStatusListener) l).receiveDiscStatusEvent(dse);
		}
	}

	public void addDiscStatusEventListener(DiscStatusListener listener) {
		if (RegistryHelper.isTraceListener()){
			BDJTrace.info("Listener = " + listener);
		}
		m_statusListeners.put(listener);
	}

	public void expectNextDisc(String[] diskNames) {
		m_saNextDisc = diskNames;
	}

	public void removeDiscStatusEventListener(DiscStatusListener listener) {
		if (RegistryHelper.isTraceListener()){
			BDJTrace.info("Listener = " + listener);
		}
		m_statusListeners.remove(listener);
	}

	/**
	 * Gets the disc that the user has presented to the Player.
	 * 
	 * @return a Disc instance for the current disc, or null if the disc has
	 *         been ejected
	 */
	public Disc getCurrentDisc() 
	{
		if( m_isDiscEjected )
		{
			return null;
		}
		
		// A new DiscImp is built on every call rather than kept.
		return new DiscImp();
	}


}
