/*
 * Panning control for interactive audio: PanningControlImpl calls these hooks, which read and
 * write one player's interactive panning through BDJMediaControlHelper and check the write result
 * with MediaErrorHandler.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.PanningControl;

/**
 * BDJInteractivePanningControl is the panning control for the interactive audio.
 */
public class BDJInteractivePanningControl extends PanningControlImpl implements
		PanningControl, ActiveControl {
	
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
	public BDJInteractivePanningControl(BasicPlayer player,
			BDJMediaEventManager eventManager) {
		super(player, eventManager);
		m_Debug = RegistryHelper.isDumpAudioControl();
	}

	protected float[] hookGetPanning(int nPlayerId) {
		float[] floats = m_mediaHelper.getInteractivePanning(nPlayerId);
		// When the helper returns null, the failure is logged and the pair {0, 1} is returned
		// instead, so callers never receive null.
		if (floats == null) {
			BDJTrace.info("Can't get panning value. Start print stack trace");
			Exception e = new Exception();
			BDJTrace.printStack(e.getStackTrace());
			floats = new float[] { 0, 1 };
		}
		return floats;
	}

	protected void hookSetPanning(int nPlayerId, float left, float center){
		// left and center are passed straight to the helper; no range is checked here.
		int result = m_mediaHelper.setInteractivePanningControl(nPlayerId, left, center);
		MediaErrorHandler.checkResult(result);
		return;
	}

}
