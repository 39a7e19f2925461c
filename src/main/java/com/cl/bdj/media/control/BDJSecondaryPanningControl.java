package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.PanningControl;

/**
 * Panning for the secondary audio only. The resource ID passed to the hooks is ignored.
 */
public class BDJSecondaryPanningControl extends PanningControlImpl implements
		PanningControl, ActiveControl {

	public BDJSecondaryPanningControl(BasicPlayer player,
			BDJMediaEventManager eventMgr) {
		super(player, eventMgr);
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	@Override
	protected float[] hookGetPanning(int nResourceID) {
		// Never returns null. A failed read is logged and replaced with start 0 and end 1.
		float[] panning = m_mediaHelper.getSecondaryAudioPanning();
		if (null == panning) {
			BDJTrace.info("Can't get panning value. Start print stack trace");
			BDJTrace.printStack(new Exception().getStackTrace());

			// Fall back to a default start/end value of [0,1]
			float defaultPanning[] = new float[] { 0, 1 };
			return defaultPanning;
		} else {
			return panning;
		}
	}

	@Override
	protected void hookSetPanning(int nResourceID, float start, float end) {
		// Errors go only to MediaErrorHandler.checkResult; nothing is returned to the caller.
		int nResult = m_mediaHelper.setSecondaryAudioPanning(start, end);
		MediaErrorHandler.checkResult(nResult);
	}

	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
}
