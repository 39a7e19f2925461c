/*
 * Reports and switches the media helper's metadata-processing flag for a player. The flag is read
 * or written only while the player is Prefetched or Started. In other states the getter reports
 * false and a set request is silently dropped. It also implements ActiveControl, but its
 * activation hook does nothing.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.AudioMetadataControl;

public class BDJAudioMetadataControl implements AudioMetadataControl, ActiveControl {

	public BDJAudioMetadataControl(BasicPlayer player) {
		this.m_player = player;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	/**
	 * The time argument is ignored.
	 */
	@Override
	public void activeControl(int time) {
		// Do nothing currently.
	}

	@Override
	public Component getControlComponent() {
		if (m_Debug) {
			BDJTrace.info("return null ___");
		}
		return null;
	}

	@Override
	public boolean isMetaDataProcessingOn() {
		int state = m_player.getState();
		boolean returnVal;
		switch (state) {
		case Controller.Started:
		case Controller.Prefetched:
			// The value comes straight from the helper singleton held in m_mediaHelper.
			returnVal = m_mediaHelper.getBDJMetadataOn();
			break;
		default:
			returnVal = false;
			break;
		}

		if (m_Debug) {
			BDJTrace.info("return " + returnVal + " ___");
		}

		return returnVal;
	}

	@Override
	public void setMetaDataProcessingOn(boolean on) {
		if (m_Debug) {
			BDJTrace.info("start ===");
		}

		int state = m_player.getState();
		switch (state) {
		case Controller.Started:
		case Controller.Prefetched:
			// Outside Prefetched and Started the request is dropped without an error or an event.
			m_mediaHelper.setBDJMetadataOn(on);
			break;

		default:
			break;
		}
	}

	private final boolean m_Debug;
	private BasicPlayer m_player;
	/**
	 * The helper is fetched when the field is initialised, before the constructor body runs.
	 */
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
}
