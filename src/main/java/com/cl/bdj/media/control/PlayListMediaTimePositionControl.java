package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import javax.media.Time;

/**
 * MediaTimePosition control that implement specific for play list.
 * 
 */
public class PlayListMediaTimePositionControl extends
		BasicMediaTimePositionControl {
	/**
	 * PlayListMediaTimePositionControl constructor
	 * 
	 * @param owner
	 *            the play list player owning this control
	 * @param eventManager
	 *            event manager for posting events
	 */
	public PlayListMediaTimePositionControl(PlayListPlayer owner,BDJMediaEventManager eventManager) {
		super(owner,eventManager);
	}

	/**
	 * Seeks the owning player and returns the position read back afterwards, which can differ from
	 * the requested time.
	 */
	public Time setMediaTimePosition(Time time) {
		//we need to cache the previous state here because
		//the next call might change the state of content
		boolean generateEvent = (time != m_Player.getMediaTime());
		final int previousState = m_Player.getState();
		m_Player.setMediaTime(time);
		
		if(generateEvent) {
			//the event is only sent while started (600) or while a
			//prefetched playlist is loading
			if((previousState == 600) ||PlayListPlayer.PrefetchedPlaylistLoading==true)
			{
				// Posted after setMediaTime, so the event carries the states and media time as
				// they stand after the seek.
				m_EventManager.postMediaTimePositionChangedEvent(
						m_Player.getPreviousState(), m_Player.getState(), m_Player
								.getTargetState(), m_Player.getMediaTime());
			}
			else
			{
				if(m_Debug)
					BDJTrace.info("State is not " +
							"Started and PrefetchedPlaylistLoading is false so we won't generate postMediaTimePositionChangedEvent");
			}
		}
	
		Time t = getMediaTimePosition();
		if (m_Debug)
			BDJTrace.info("Wanted Time = " + time + ", result = " + t);
		return t;
	}
}
