/*
 * Gain control whose GainControlImpl hooks always pass the same selector and id 0 to
 * BDJMediaControlHelper. The player id given to the level hooks is ignored, so every instance
 * reads and writes one shared gain and mute state, and every write result goes through
 * MediaErrorHandler.checkResult.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.OverallGainControl;

public class BDJOverallGainControl extends GainControlImpl implements
		OverallGainControl, ActiveControl {
	
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper
			.getInstance();

	/**
	 * 
	 * Constructor
	 * 
     * @param player
     *            BasicPlayer instance
	 * @param eventManager
	 *            EventManager instance
	 */
	public BDJOverallGainControl(BasicPlayer player,
			BDJMediaEventManager eventManager) {
		super(player, eventManager);
		// Trace output here follows the playlist-control dump switch, not the audio-control switch
		// used by the interactive controls.
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	public boolean hookGetMute() {
		// 3 selects the overall gain
		boolean rtn = BDJMediaControlHelper.getInstance().GetMute(
				3, 0);
		if (m_Debug) {
			BDJTrace.info("ID: " + m_nResourceId + ", mute = " + rtn);
		}
		return rtn;
	}

	protected float hookGetLevel(int nPlayerId) {
		float gain = m_mediaHelper.getGainLevel(
				3, 0);
		if (-1F == gain) {
			BDJTrace.info("Can't get level. Start print stack trace");
			Exception e = new Exception();
			BDJTrace.printStack(e.getStackTrace());
		}
		return gain;
	}

	protected float hookSetLevel(int nPlayerId, float level) {
		int result = m_mediaHelper.setGainLevel(
				3, 0, level);
		MediaErrorHandler.checkResult(result);
		// The level is read back through the same fixed id, so the returned value is the helper's
		// current shared gain.
		return hookGetLevel(nPlayerId);
	}

	protected void hookSetMute(boolean mute) {
		int result = m_mediaHelper.setMute(3,
				0, mute);
		MediaErrorHandler.checkResult(result);
		return;
	}

}
