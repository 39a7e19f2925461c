/*
 * Tracks media-time notifications for a PlayListPlayer in a map keyed by the decimal string of
 * each media time. notifyWhen registers (listener, id) pairs only while the player is Prefetched
 * or Started. The first registration at a time also asks BDJMediaControlHelper to arm that time. A
 * negative time removes an entry instead, but only when the system property bluray.event.extension
 * is "YES". When the player reports a time, postMediaTimeEvent finds the exact matching entry and
 * queues one MediaTimeEvent per registered pair. All map access is synchronized on
 * m_TimeEventList.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.media.Controller;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;

/**
 * Implement MediaTimeEventControl for PlayListPlayer
 *
 */
public class PlayListMediaTimeEventControl implements
		org.davic.media.MediaTimeEventControl {
	
	public PlayListMediaTimeEventControl(PlayListPlayer player)
	{
		m_Player = player;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}
	
	@Override
	public Component getControlComponent() // May return null
	{
		if(m_Debug)BDJTrace.info("null");
		return null;
	}

	public void notifyWhen(MediaTimeEventListener listener, long time)
	{
		if(m_Debug || RegistryHelper.isTraceListener())
		BDJTrace.info("MediaTime: " + time + ", Listener: " + listener);
		if(!isValidState())
		{
			if(m_Debug)BDJTrace.info("Silently ignore setting MediaTime: " + time  + ", Listener: " + listener);
			return;
		}
		if(time >= 0)
		{
			// The overload without an id registers with id 0.
			addMediaTimeNotification(listener, time, 0);
		}
		else
		{
			// A negative time names the time to remove: notifyWhen(l, -5000) removes l's id-0
			// entry at 5000. A time of 0 can only be added this way, since -0 is not negative.
			if("YES".equals(System.getProperty("bluray.event.extension")))
			{
				removeMediaTimeNotification(listener , -time, 0);
			}
		}
	}
	
	public void notifyWhen(MediaTimeEventListener listener, long time, int id)
	{
		if(m_Debug || RegistryHelper.isTraceListener())
		BDJTrace.info("MediaTime: " + time + ", ID: " + id + ", Listener: " + listener);
		if(!isValidState())
		{
			if(m_Debug)BDJTrace.info("Silently ignore setting MediaTime: " + time  + ", ID: " + id + ", Listener: " + listener);
			return;
		}
		if(time >= 0)
		{
			addMediaTimeNotification(listener, time, id);
		}
		else
		{
			if("YES".equals(System.getProperty("bluray.event.extension")))
			{
				removeMediaTimeNotification(listener, -time, id);
			}
		}
	}

	public void postMediaTimeEvent(long mediaTime)
	{
		MediaTimeNotification notification = null;
		synchronized(m_TimeEventList)
		{
			// Only an exact time match fires, because the key is the same decimal string that
			// addMediaTimeNotification used.
			notification = (MediaTimeNotification) m_TimeEventList.get("" + mediaTime);
		}
		if(null != notification)
		{
			// Posting happens outside the map lock; the notification guards its own item map with
			// its synchronized methods.
			notification.postMediaTimeEvent(m_Player);
		}
	}
	
	public void refreshMediaTimeNotification()
	{
		synchronized(m_TimeEventList)
		{
			// The map is a TreeMap of string keys, so the array follows string order. For example,
			// "1000" sorts before "200".
			long[] array = new long[m_TimeEventList.size()];
			int index = 0;
			
			for(Iterator iter = m_TimeEventList.keySet().iterator(); iter.hasNext();)
			{
				array[index] = ((MediaTimeNotification)m_TimeEventList.get(iter.next())).m_MediaTime;
				++ index;
			}
			
			// All currently armed times are re-sent to the helper in one call.
			BDJMediaControlHelper.getInstance().setMediaTimeNotification(array);
		}
	}
 	
 	private void addMediaTimeNotification(MediaTimeEventListener listener, long time, int id)
	{
		synchronized(m_TimeEventList)
		{
			MediaTimeNotification obj = null;
			String key = time + "";
			
			// The first pair at a time creates the entry and arms that time. Later pairs join the
			// existing entry without arming it again.
			if(null == (obj = (MediaTimeNotification) m_TimeEventList.get(key)))
			{
				m_TimeEventList.put(key, new MediaTimeNotification(listener, time, id));
				// A failed arm keeps the map entry and is only logged when debugging.
				if(!BDJMediaControlHelper.getInstance().setMediaTimeNotification(time, true))
				{
					if(m_Debug)
						BDJTrace.error("Can't set media time event = " + time + ", id = " + id + ", listener = " + listener);
				}
			}
			else
			{
				obj.addEventItem(listener, id);
			}
			obj = null;
		}
	}
	
	/*
	 * Media time notifications are only accepted while the player is prefetched or started
	 */
	private boolean isValidState()
	{
		boolean retn = false;
		// States other than Prefetched and Started reject the request, so notifyWhen returns
		// without registering anything.
		switch(m_Player.getState())
		{
		case Controller.Prefetched:
		case Controller.Started:
			retn = true;
			break;
		default:
			retn = false;
			break;
		}
		if(m_Debug) BDJTrace.info("valid = " + retn);
		return retn;
	}
 	
	private void removeMediaTimeNotification(MediaTimeEventListener listener, long time, int id)
	{
		synchronized(m_TimeEventList)
		{
			String key = time + "";
			Object obj = m_TimeEventList.get(key);
			MediaTimeNotification notification = null;
			if(null != obj)
			{
				notification = (MediaTimeNotification) obj;
				notification.removeEventID(listener, id);
				// When the last pair at a time is removed, the time key is dropped and the helper
				// is asked to disarm it.
				if(notification.m_EventItem.isEmpty())
				{
					m_TimeEventList.remove(key);
					if(!BDJMediaControlHelper.getInstance().setMediaTimeNotification(time, false))
					{
						if(m_Debug)
							BDJTrace.error("Can't remove media time event = " + time + ", id = " + id + ", listener = " + listener);
					}
				}
				obj = null;
				notification = null;				
			}
		}
	}

	private final PlayListPlayer m_Player;
	private final SortedMap m_TimeEventList = new TreeMap();
	private final boolean m_Debug;
	
	/**
	 * Groups every (listener, id) pair registered for one media time.
	 */
	private static class MediaTimeNotification
	{
		public final long m_MediaTime;
		public MediaTimeNotification(MediaTimeEventListener listener, long time, int id)
		{
			// The context is captured once, when the first pair is registered, and all later pairs
			// at this time are posted to that context's queue.
			m_Context = MainXletContext.getCurrentContext();
			m_MediaTime = time;
			m_EventItem = new TreeMap();
			// Items are keyed by the listener's string followed by the id, so registering the same
			// pair again has no effect.
			m_EventItem.put(listener.toString() + id, new MediaTimeNotificationUnit(listener, id));
		}
		public synchronized void addEventItem(MediaTimeEventListener listener, int id)
		{
			String key = listener.toString() + id;
			if(!m_EventItem.containsKey(key))
			{
				m_EventItem.put(key, new MediaTimeNotificationUnit(listener, id));				
			}
		}
		
		public synchronized void postMediaTimeEvent(Controller player)
		{
			// If the captured context is missing or disposed, nothing is posted for any pair.
			if(null != m_Context && !m_Context.isDisposed())
			{
				MediaTimeNotificationUnit notification = null;
				for(Iterator iter = m_EventItem.keySet().iterator(); iter.hasNext();)
				{
					notification = (MediaTimeNotificationUnit) m_EventItem.get(iter.next());
					final MediaTimeEvent event = new MediaTimeEvent(player, m_MediaTime, notification.m_EventID);
					final MediaTimeEventListener listener = notification.m_Listener;
					// Each listener is called later, from the context's media event queue, not on
					// the thread that calls postMediaTimeEvent.
					BDJUserEventObject obj = new BDJUserEventObject()
					{
						public void callEvent()
						{
							listener.receiveMediaTimeEvent(event); 
						}
						public void release()
						{}
					};
					m_Context.getMediaEventQueue().postEvent(obj);
					if(m_Debug)
					{
						BDJTrace.info("Post <MediaTimeEvent>, Time:" + m_MediaTime + ", ID:" + notification.m_EventID);
						BDJTrace.info("listener is : " + notification.m_Listener.toString());
					}
					obj = null;
					notification = null;
				}
			}
			else
			{
				if(m_Debug) BDJTrace.error("Context is null or has been disposed!");
			}
		}
		public synchronized void removeEventID(MediaTimeEventListener listener, int id)
		{
			String key = listener.toString() + id;
			if(m_EventItem.containsKey(key))
			{
				m_EventItem.remove(key);
			}
		}
		
		public MainXletContext m_Context = null;
		
		private boolean m_Debug = false;
		private final TreeMap m_EventItem;

		private static class MediaTimeNotificationUnit
		{
			public final int m_EventID;
			public final MediaTimeEventListener m_Listener;
			
			public MediaTimeNotificationUnit(MediaTimeEventListener listener, int id)
			{
				m_EventID = id;
				m_Listener = listener;				
			}
		}
	}
}
