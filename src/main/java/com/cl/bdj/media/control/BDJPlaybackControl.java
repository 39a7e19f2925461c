package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;

/**
 * Mark and play item skips for a PlayListPlayer. Every skip is ignored while playback is random or
 * shuffle.
 */
public class BDJPlaybackControl implements PlaybackControl {
	public BDJPlaybackControl(PlayListPlayer player,
			BDJMediaEventManager eventMgr) {
		this.m_Player = player;
		this.m_eventMgr = eventMgr;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	public void addPlaybackControlListener(PlaybackListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventMgr.addPlaybackControlListener(listener);
	}

	public Component getControlComponent() {
		Component component = null;
		if (m_Debug) {
			BDJTrace.info("" + component);
		}
		return component;
	}

	public void removePlaybackControlListener(PlaybackListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventMgr.removePlaybackControlListener(listener);
	}

	/**
	 * Unlike the next and previous mark skips, this does not require state 600. Outside states 500
	 * and 600 the request is silently dropped.
	 */
	public void skipToMark(int markId) throws IllegalArgumentException {
		if (m_Debug) {
			BDJTrace.info("ToMark: " + markId);
		}

		boolean bRandomOrShuffle = isRandomOrShuffle();
		if (bRandomOrShuffle) {
			return;
		}

		skipToMarkImp(markId);
	}

	public boolean skipToNextMark(int markType)
			throws IllegalArgumentException {
		if (m_Debug) {
			BDJTrace.info("ToMark: " + markType);
		}

		// Only mark types 1 and 2 are accepted
		if (1 != markType
				&& 2 != markType) {
			throw new IllegalArgumentException();
		}

		boolean bRandomOrShuffle = isRandomOrShuffle();
		if (bRandomOrShuffle) {
			return false;
		}

		if (600 != m_Player.getState()) {
			return false;
		}

		// Only the first returned ID is used. A null array is treated as no mark in that
		// direction, and the call returns false.
		int[] nMarks = m_mediaHelper.getNextMarkId(markType);
		if (null == nMarks) {
			return false;
		}

		skipToMarkImp(nMarks[0]);

		return true;
	}

	public void skipToPlayItem(int playItem) throws IllegalArgumentException {
		if (m_Debug) {
			BDJTrace.info("ToPlayItem: " + playItem);
		}

		boolean bRandomOrShuffle = isRandomOrShuffle();
		if (bRandomOrShuffle) {
			return;
		}

		// PSR 7 holds the current play item
		if (RegisterAccessHelper
				.getPSR(7) == playItem) {
			return;
		}

		// Other states ignore the request. In states 500 and 600 a skip the player refuses becomes
		// IllegalArgumentException.
		switch (m_Player.getState()) {
		case 500:
		case 600:
			if (!m_Player.skipToTime(playItem, 0xffff))
				throw new IllegalArgumentException();
			break;
		default:
			break;
		}
	}

	public boolean skipToPreviousMark(int markType)
			throws IllegalArgumentException {

		if (m_Debug) {
			BDJTrace.info("ToMark: " + markType);
		}

		if (1 != markType
				&& 2 != markType)
			throw new IllegalArgumentException();

		boolean bRandomOrShuffle = isRandomOrShuffle();
		if (bRandomOrShuffle) {
			return false;
		}

		if (600 != m_Player.getState()) {
			return false;
		}

		int[] nMarks = m_mediaHelper.getPreviousMarkId(markType);
		if (null == nMarks) {
			return false;
		}

		skipToMarkImp(nMarks[0]);

		return true;
	}

	private boolean isRandomOrShuffle() {
		boolean bResult = false;

		// Playback types 2 and 3 are random and shuffle
		switch (m_Player.getPlaybackType()) {
		case 2:
		case 3:
			bResult = true;
		// Cases 2 and 3 set the flag and fall through to this break, which does nothing more.
		default:
			break;
		}

		if (m_Debug) {
			BDJTrace.info(bResult ? "Random or shuffle = true"
					: "Random or shuffle = false");
		}

		return bResult;
	}

	/**
	 * Passes 0xffff for the play item argument, the mirror of skipToPlayItem, which passes it for
	 * the mark.
	 */
	private void skipToMarkImp(int markId) throws IllegalArgumentException {
		switch (m_Player.getState()) {
		case 500:
		case 600:
			if (!m_Player.skipToTime(0xffff, markId))
				throw new IllegalArgumentException();
			break;
		default:
			break;
		}
	}

	private PlayListPlayer m_Player = null;
	private BDJMediaEventManager m_eventMgr = null;
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper
			.getInstance();
	private final boolean m_Debug;
}
