package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.net.BDJBDLocator;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Primary audio stream selection, using stream type 2 with the helper. In debug mode the result is
 * compared with the register value.
 */
public class BDJPrimaryAudioControl extends StreamSelectImpl implements
		PrimaryAudioControl, ActiveControl {

	public BDJPrimaryAudioControl(PlayListPlayer player,
			BDJMediaEventManager eventMgr) {
		super(player, eventMgr);
		m_Player = player;
	}

	/**
	 * Returns 255 outside states 500 and 600, and when the helper returns 1048575, which is
	 * treated as a failed query.
	 */
	public int getCurrentStreamNumber() {
		int nResult = 255;
		switch (m_Player.getState()) {
		case 500:
		case 600:
			// Stream type 2 is the primary audio
			int nCurrent = m_mediaHelper
					.getCurrentStreamNumber(2);
			if (1048575 != nCurrent) {
				nResult = nCurrent;
				if (m_Debug) {
					if (RegisterAccessHelper.getPrimaryAudioStreamNumber() != nResult)
						BDJTrace
								.error("Why stream number is not equal to PSR3!");
				}
			} else {
				if (m_Debug) {
					BDJTrace.error("Can't get current stream number!");
				}
				nResult = 255;
			}
			break;
		default:
			nResult = 255;
		}
		if (m_Debug) {
			BDJTrace.info("Stream Number = " + nResult);
		}
		return nResult;
	}

	protected String[] getSelectableStreamLauguages(int markStart, int markEnd) {
		return m_mediaHelper.getStreamLanguages(2,
				markStart, markEnd);
	}

	protected int getSelectableStreamNumbers(int markStart, int markEnd) {
		return m_mediaHelper.getNumberOfStreams(2,
				markStart, markEnd);
	}

	protected int hookGetDefaultLanguageNum() {
		return 255;
	}

	protected String hookGetLanguageFromNum(int nLanguageNum) {
		String strLanguage = m_mediaHelper.getAudioLanguage(nLanguageNum);
		if (null == strLanguage)
			return "";
		else
			return strLanguage;
	}

	/**
	 * Numbers 1 to 32 are accepted; any other number passes only when bStartPlayback is set. The
	 * current stream is selected again only if the helper reports it as asynchronous.
	 */
	protected void hookSelectStream(int nStreamNumber, boolean bStartPlayback)
			throws StreamNotAvailableException {
		if ((nStreamNumber >= 1 && nStreamNumber <= 32)
				|| bStartPlayback) {
			if (nStreamNumber != getCurrentStreamNumber()
					|| m_mediaHelper.isAsyncStream(2,
							nStreamNumber)) {
				int nResult = m_mediaHelper.selectStream(
						2, nStreamNumber);
				try {
					if (!MediaErrorHandler.isSucceeded(nResult)) {
						// A failed selection always posts a media select failed event. It throws
						// only in state 600, or in state 500 while PrefetchedPlaylistLoading is
						// set.
						int nState = m_Player.getState();
						boolean bThrowSRE = false;
						if (600 == nState
								|| (PlayListPlayer.PrefetchedPlaylistLoading && 500 == nState)) {
							bThrowSRE = true;
						}

						BDJBDLocator locator = new BDJBDLocator(m_Player
								.getCurrentLocator(true));
						locator.setPrimaryAudio(nStreamNumber);
						m_eventMgr
								.postMediaSelectFailedEvent(new BDLocator[] { locator });
						if (bThrowSRE)
							throw new StreamNotAvailableException();
					}
				} catch (InvalidLocatorException e) {
					// If the locator for the event cannot be built, the event is lost. The error
					// is only logged, not rethrown.
					BDJTrace.printStack(e.getStackTrace());
				}
			} else {
				// do nothing
			}
		} else {
			throw new StreamNotAvailableException();
		}

	}

	private PlayListPlayer m_Player = null;
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper
			.getInstance();
}
