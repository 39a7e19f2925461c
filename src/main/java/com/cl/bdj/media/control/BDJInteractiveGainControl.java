/*
 * Gain control for interactive audio: GainControlImpl calls these hooks, and each one forwards to
 * the BDJMediaControlHelper singleton. Mute calls use the inherited m_nResourceId, while level
 * calls use the player id passed in by the base class. Both setters pass the helper's result to
 * MediaErrorHandler.checkResult.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import javax.media.GainControl;

/**
 * BDJInteractiveGainControl is the gain control for the interactive audio.
 */
public class BDJInteractiveGainControl extends GainControlImpl implements
		GainControl, ActiveControl {
	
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
	public BDJInteractiveGainControl(BasicPlayer player,
			BDJMediaEventManager eventManager) {
		super(player, eventManager);
		m_Debug = RegistryHelper.isDumpAudioControl();
	}

	public boolean hookGetMute() {
		// 2 selects the interactive gain
		boolean rtn = BDJMediaControlHelper.getInstance().GetMute(
				2, m_nResourceId);
		if (m_Debug) {
			BDJTrace.info("ID: " + m_nResourceId + ", mute = " + rtn);
		}
		return rtn;
	}

	protected float hookGetLevel(int nPlayerId) {
		float gain = m_mediaHelper.getGainLevel(
				2, nPlayerId);
		// -1 from the helper means the level could not be read; the failure is logged with a stack
		// trace and -1 is still returned.
		if (-1F == gain) {
			BDJTrace.info("Can't get level");
			Exception e = new Exception();
			BDJTrace.printStack(e.getStackTrace());
		}
		return gain;
	}

	protected float hookSetLevel(int nPlayerId, float level) {
		int result = m_mediaHelper.setGainLevel(
				2, nPlayerId, level);
		MediaErrorHandler.checkResult(result);
		// The level is read back after the write, so the caller gets the value the helper reports
		// rather than the one requested.
		return hookGetLevel(nPlayerId);
	}

	protected void hookSetMute(boolean mute) {
		int result = m_mediaHelper.setMute(
				2, m_nResourceId, mute);
		MediaErrorHandler.checkResult(result);
		return;
	}

}
