package com.cl.bdj.media;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;

/**
 * Registry of all players: hands out the exclusive decoder resources and passes
 * the media events of the native player to the players holding them.
 */
public class PlayerManager implements BDJInsideDef {
	/** Resources per player type (index = BDJ_PLAYERTYPE_*): one playlist decoder, the interactive-audio slots, one drip-feed plane. */
	private static final int[]		RESOURCE_COUNT		= { 0, 1, 8, 1 };

	private static PlayerManager	s_Instance			= null;

	private final boolean			m_Debug				= RegistryHelper.isDumpBDJMediaEvent();
	private final ArrayList			m_Players			= new ArrayList();
	private final BasicPlayer[][]	m_Owners			= new BasicPlayer[RESOURCE_COUNT.length][];
	private volatile boolean		m_IsChangingCodec	= false;
	private volatile boolean		m_IsRateChanging	= false;

	public static synchronized PlayerManager getInstance() {
		if (null == s_Instance)
			s_Instance = new PlayerManager();
		return s_Instance;
	}

	private PlayerManager() {
		for (int i = 0; i < RESOURCE_COUNT.length; i++)
			m_Owners[i] = new BasicPlayer[RESOURCE_COUNT[i]];
	}

	private static int getPlayerType(BasicPlayer player) {
		if (player instanceof PlayListPlayer)
			return BDJ_PLAYERTYPE_PLAYLIST;
		if (player instanceof AudioPlayer)
			return BDJ_PLAYERTYPE_AUDIOCLIP;
		if (player instanceof VideoDripPlayer)
			return BDJ_PLAYERTYPE_VIDEODRIP;
		return BDJ_PLAYERTYPE_NONE;
	}

	public synchronized void registerPlayer(BasicPlayer player) {
		m_Players.add(player);
	}

	public void unregisterPlayer(BasicPlayer player) {
		synchronized (this) {
			m_Players.remove(player);
		}
		releaseResource(player);
	}

	/**
	 * Gives the player a free resource of its type.
	 * @return the resource id (the interactive-audio slot for audio players), -1 if all are in use
	 */
	public synchronized int getResource(BasicPlayer player) {
		BasicPlayer[] owners = m_Owners[getPlayerType(player)];
		int id = -1;
		for (int i = owners.length - 1; i >= 0; i--) {
			if (owners[i] == player)
				return i;
			if (null == owners[i])
				id = i;
		}
		if (-1 == id && BDJ_PLAYERTYPE_PLAYLIST == getPlayerType(player)) {
			// the playlist resource goes to the player that asks for it; the one that held it is told
			owners[0].receiveEvent(BDJ_MEDIA_EVENT_RESOURCEWITHDRAWN, null, null);
			id = 0;
		}
		if (-1 != id)
			owners[id] = player;
		if (m_Debug)
			BDJTrace.info(player + " gets resource " + id);
		return id;
	}

	public synchronized void releaseResource(BasicPlayer player) {
		BasicPlayer[] owners = m_Owners[getPlayerType(player)];
		for (int i = 0; i < owners.length; i++) {
			if (owners[i] == player)
				owners[i] = null;
		}
	}

	/**
	 * @return the players of the type that hold a resource, null if none does
	 */
	public synchronized BasicPlayer[] getActivePlayer(int playerType) {
		ArrayList active = new ArrayList();
		for (int i = 0; i < m_Owners[playerType].length; i++) {
			if (null != m_Owners[playerType][i])
				active.add(m_Owners[playerType][i]);
		}
		return active.isEmpty() ? null : (BasicPlayer[]) active.toArray(new BasicPlayer[active.size()]);
	}

	/**
	 * Media event from the native player (BDJCFacade command 15).
	 */
	public void receiveEvent(int eventType, String data1, String data2) {
		if (m_Debug)
			BDJTrace.info("event " + eventType + "(" + data1 + ", " + data2 + ")");
		int playerType = BDJ_PLAYERTYPE_PLAYLIST;
		switch (eventType) {
		case BDJ_MEDIA_EVENT_CODECCHANGED:
			notifyCodecChanged();
			break;
		case BDJ_MEDIA_EVENT_RATE0_COMPLETED:
			m_IsRateChanging = false;
			break;
		case BDJ_MEDIA_EVENT_RESOURUNAVAILABLE:
		case BDJ_MEDIA_EVENT_IM_ENDOFMEDIA:
			playerType = BDJ_PLAYERTYPE_AUDIOCLIP;
			break;
		default:
		}
		BasicPlayer[] players = getActivePlayer(playerType);
		for (int i = 0; null != players && i < players.length; i++) {
			if (BDJ_MEDIA_EVENT_RATE0_COMPLETED == eventType)
				((PlayListPlayer) players[i]).notifyRateChangeCompleted();
			players[i].receiveEvent(eventType, data1, data2);
		}
	}

	/**
	 * A title selection has completed: players whose resource was withdrawn get it back.
	 */
	public void notifyResourceReturn(int titleNumber, boolean playlistGiven) {
		if (m_Debug)
			BDJTrace.info("title " + titleNumber + ", playlist given: " + playlistGiven);
		BasicPlayer[] players = getActivePlayer(BDJ_PLAYERTYPE_PLAYLIST);
		for (int i = 0; null != players && i < players.length; i++)
			players[i].receiveEvent(BDJ_MEDIA_EVENT_RESOURCERETURN, String.valueOf(titleNumber), null);
	}

	public boolean isChangingCodec() {
		return m_IsChangingCodec;
	}

	public void notifyPrepareCodecChange() {
		m_IsChangingCodec = true;
	}

	public void notifyCodecChanged() {
		m_IsChangingCodec = false;
		BasicPlayer[] players;
		synchronized (this) {
			players = (BasicPlayer[]) m_Players.toArray(new BasicPlayer[m_Players.size()]);
		}
		for (int i = 0; i < players.length; i++)
			players[i].notifyCodecChanged();
	}

	public boolean isRateChanging() {
		return m_IsRateChanging;
	}

	public void prepareRateChange() {
		m_IsRateChanging = true;
	}

	public void addPlaybackEventLinister(PlayListListener listener) {
		PlayListPlayer.addPlaybackEventLinister(listener);
	}

	public void removePlaybackEventLinister(PlayListListener listener) {
		PlayListPlayer.removePlaybackEventListener(listener);
	}
}
