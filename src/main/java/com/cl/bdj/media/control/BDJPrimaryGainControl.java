package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.PrimaryGainControl;

/**
 * Gain and mute for audio channel 0, forwarded to the helper. The id argument is not used.
 */
public class BDJPrimaryGainControl extends GainControlImpl implements
		PrimaryGainControl, ActiveControl {

	public BDJPrimaryGainControl(BasicPlayer player, BDJMediaEventManager eventMgr) {
		super(player, eventMgr);
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	// Audio channel 0 is the primary audio
	@Override
	public boolean hookGetMute() {
		boolean bMuted = BDJMediaControlHelper.getInstance().GetMute(
				0, 0);
		if (m_Debug) {
			BDJTrace.info("ID: " + m_nResourceId + ", mute = " + bMuted);
		}
		return bMuted;
	}

	/**
	 * A level of -1 is logged with a stack trace but is still returned to the caller.
	 */
	@Override
	protected float hookGetLevel(int id) {
		float fLevel = m_mediaHelper.getGainLevel(
				0, 0);
		if (-1 == fLevel) {
			BDJTrace.info("Can't get level. Start print stack trace");
			BDJTrace.printStack(new Exception().getStackTrace());
		}
		return fLevel;
	}

	@Override
	protected float hookSetLevel(int id, float gain) {
		// Returns the level read back after setting, which can differ from the requested gain.
		int nResult = m_mediaHelper.setGainLevel(0,
				0, gain);
		MediaErrorHandler.checkResult(nResult);
		return hookGetLevel(id);
	}

	@Override
	protected void hookSetMute(boolean muted) {
		int nResult = m_mediaHelper
				.setMute(0, 0, muted);
		MediaErrorHandler.checkResult(nResult);
	}

	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
}
