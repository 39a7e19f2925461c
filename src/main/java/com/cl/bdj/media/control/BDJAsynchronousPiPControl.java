/*
 * Adds asynchronous picture-in-picture start, stop and elapsed-time reporting to the base PiP
 * control, using the player, media helper and debug flag it inherits. Each operation acts only
 * while the player is Started. In any other state, start and stop are ignored and the elapsed time
 * is zero.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import javax.media.Controller;
import javax.media.Time;

import org.bluray.media.AsynchronousPiPControl;

public class BDJAsynchronousPiPControl extends BasicPiPControl implements AsynchronousPiPControl {

	public BDJAsynchronousPiPControl(PlayListPlayer playerHandler, BDJMediaEventManager eventMgr) {
		super(playerHandler, eventMgr);
	}

	@Override
	public Time getElapsedTime() {
		long time = 0;
		int state = m_Player.getState();
		switch (state) {
		case Controller.Started:
			time = m_MediaHelper.getPiPCurrentTime();

			// A -1 from the helper means the time is unavailable and is reported as zero. The
			// value is passed to Time as nanoseconds.
			if (-1 == time) {
				time = 0;

				if (m_Debug) {
					BDJTrace.info("Can't get elapsedTime");
				}
			}

			break;
		default:
			time = 0;
			break;
		}

		Time elapsedTime = new Time(time);

		if (m_Debug) {
			BDJTrace.info("elapsedTime = " + elapsedTime);
		}

		return elapsedTime;
	}

	/**
	 * Pausing is not supported: apart from the optional trace this does nothing.
	 */
	public void pause() {
		if (m_Debug) {
			BDJTrace.info("deprecated method"); // Unsupported
		}
	}

	/**
	 * Resuming is not supported and always reports false.
	 */
	public boolean resume() {
		if (m_Debug) {
			BDJTrace.info("deprecated method, return false"); // Unsupported
		}

		return false;
	}

	@Override
	public void start() {
		int state = m_Player.getState();
		switch (state) {
		case Controller.Started:
			// The helper's return value is only traced, never checked, so a failed start is not
			// reported to the caller.
			int returnValue = m_MediaHelper.startAsynchronousPiP();

			if (m_Debug) {
				BDJTrace.info("result = " + returnValue);
			}
			break;

		default:
			if (m_Debug) {
				BDJTrace.info("Ignore the request, see Annex. EE Table EE-2");
			}
			break;
		}
	}

	@Override
	public void stop() {
		int state = m_Player.getState();
		switch (state) {
		case Controller.Started:
			// As with start, the result is traced but otherwise ignored.
			int returnValue = m_MediaHelper.stopAsynchronousPiP();

			if (m_Debug) {
				BDJTrace.info("result = " + returnValue);
			}
			break;

		default:
			if (m_Debug) {
				BDJTrace.info("Ignore the request, see Annex. EE Table EE-2");
			}
			break;
		}
	}

}
