package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.util.ArrayList;

import org.bluray.media.StreamNotAvailableException;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

/**
 * 
 * Basic implementation of stream selection for play list controls
 * 
 */
public abstract class StreamSelectImpl {
	/**
	 * Current player instance. Used for checking player state.
	 */
	private PlayListPlayer m_Player = null;

	protected final boolean m_Debug;

	protected BDJMediaEventManager m_eventMgr = null;

	/**
	 * Constructor
	 * 
	 * @param player
	 *            current player instance
	 * @param eventMgr
	 *            event manager for posting events
	 */

	public StreamSelectImpl(PlayListPlayer player, BDJMediaEventManager eventMgr) {
		m_Player = player;
		m_eventMgr = eventMgr;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	public void activeControl(int state) {
	}

	public Component getControlComponent() {
		return null;
	}

	/**
	 * Get Language of current stream. see StreamSelectImpl
	 */
	public String getCurrentLanguage() {
		// A language is reported only in Prefetched (500) or Started (600); other states return
		// null.
		switch (m_Player.getState()) {
		case 500:
		case 600:
			break;
		default:
			if (m_Debug)
				BDJTrace.info("lauguage = null");
			return null;
		}

		final int streamNumber = getCurrentStreamNumber();
		// these stream numbers do not refer to a selectable stream
		if (255 == streamNumber
				|| 4095 == streamNumber
				|| 254 == streamNumber) {
			// These numbers yield an empty string rather than the null returned for a wrong state.
			String language="";
			if (m_Debug)
				BDJTrace.info("return " + "\"" + language + "\"");
			return language;
		}

		String language = hookGetLanguageFromNum(streamNumber);
		if (m_Debug)
			BDJTrace.info("lauguage = " + language);
		return language;
	}

	/**
	 * get the current stream number of player
	 * 
	 * @return
	 */
	abstract public int getCurrentStreamNumber();

	/**
	 * @see org.davic.media.LanguageControl#listAvailableLanguages
	 */
	public String[] listAvailableLanguages() {
		// Outside states 500 and 600 this returns null, whereas a failed lookup below returns an
		// empty array.
		switch (m_Player.getState()) {
		case 500:
		case 600:
			break;
		default:
			if (RegistryHelper.isDebugLogEnabled()) {
				Exception ex = new Exception();
				StackTraceElement[] e = ex.getStackTrace();
				BDJTrace.printStack(e);
			}
			return null;
		}

		final String[] ans = getSelectableStreamLauguages(m_Player
				.getCurrentPlayListID(), m_Player.getCurrentPlayItem());
		if (null == ans) {
			if (RegistryHelper.isDebugLogEnabled()) {
				BDJTrace.error("Can't get available language list!!");
			}
			return new String[] {};
		}

		// remove the duplicate items
		ArrayList<String> result = new ArrayList<String>();
		// Drops duplicates and keeps first-occurrence order, so {eng, jpn, eng} becomes {eng,
		// jpn}. Positions then no longer match stream numbers.
		for (int i = 0; i < ans.length; i++) {
			if (!result.contains(ans[i])) {
				result.add(ans[i]);
			}
		}

		// copy to new array
		String[] list = null;
		list = result.toArray(new String[]{});

		if (m_Debug) {
			if (null == list) {
				BDJTrace.info("result is null");
			} else {
				for (int i = 0; i < list.length; i++) {
					BDJTrace.info("language[" + i + "] = " + list[i]);
				}
			}
		}

		return list;
	}

	/**
	 * Get the list of stream numbers that can be used to select from currently.
	 * 
	 * @return list of NO. of streams
	 */
	public int[] listAvailableStreamNumbers() {
		switch (m_Player.getState()) {
		case 500:
		case 600:
			break;
		default:
			if (RegistryHelper.isDebugLogEnabled()) {
				Exception ex = new Exception();
				StackTraceElement[] e = ex.getStackTrace();
				BDJTrace.printStack(e);
			}

			return null;
		}

		final int count = getSelectableStreamNumbers(m_Player
				.getCurrentPlayListID(), m_Player.getCurrentPlayItem());
		// Stream numbers are 1-based and contiguous: a count of 3 gives {1, 2, 3}, and a count of
		// 0 gives an empty array.
		int[] list = new int[count];
		for (int i = 0; i < count; i++) {
			list[i] = i + 1;
			if (m_Debug)
				BDJTrace.info("Stream[" + i + "] = " + list[i]);
		}

		return list;
	}

	/**
	 * select the default language the user prefers
	 * 
	 * @return selected preferred language
	 * @see org.davic.media.AudioLanguageControl
	 */
	public String selectDefaultLanguage() throws NotAuthorizedException {
		// The default stream is selected with updateRegistry true, unlike selectStreamNumber. If
		// the stream is unavailable, the method returns "" instead of throwing.
		int streamNumber = hookGetDefaultLanguageNum();
		try {
			hookSelectStream(streamNumber, true);
		} catch (StreamNotAvailableException e) {
			if (m_Debug)
				BDJTrace.info("StreamNotAvailableException = " + e);
			return "";
		}

		String language = getCurrentLanguage();
		if (m_Debug)
			BDJTrace.info("SelectDefaultLanguage = " + language);
		return language;
	}

	/**
	 * select the stream of the given language
	 * 
	 * @param language
	 *            language
	 * @see org.davic.media.AudioLanguageControl
	 */
	public void selectLanguage(String language)
			throws LanguageNotAvailableException, NotAuthorizedException {
		if (m_Debug)
			BDJTrace.info(this + " SelectLanguage(" + language + ")");

		// listAvailableLanguages serves only as a state check here. The raw, non-deduplicated list
		// is used so that index i maps to stream number i + 1.
		String[] langs = (null == listAvailableLanguages()) ? null : getSelectableStreamLauguages(
				m_Player.getCurrentPlayListID(), m_Player.getCurrentPlayItem());
		if (null != langs && 0 != langs.length) {
			boolean flag = false;
			// The first matching stream wins.
			for (int i = 0; i < langs.length; i++)
				if (language.equals(langs[i])) {
					flag = true;

					try {
						selectStreamNumber(i + 1);
					} catch (StreamNotAvailableException e) {
						MediaErrorHandler
								.trace("StreamSelectImpl selectLanguage" + e);
						throw new LanguageNotAvailableException();
					}
					break;
				}

			if (false == flag) {
				if (m_Debug) {
					BDJTrace.info("LanguageNotAvailableException for language = " + language);
				}

				throw new LanguageNotAvailableException();
			}
		} else {
			throw new LanguageNotAvailableException();
		}
	}

	/**
	 * select stream of the given NO.
	 * 
	 * @param number
	 * @see org.bluray.media.StreamSelectControl
	 */
	public void selectStreamNumber(int number)
			throws StreamNotAvailableException {
		if (m_Debug)
			BDJTrace.info(this + " SelectStream(" + number + ")");

		int state = m_Player.getState();

		// The count is checked only when started, or when prefetched while
		// PrefetchedPlaylistLoading is set. In other states the number goes straight to
		// hookSelectStream.
		if (600 == state || PlayListPlayer.PrefetchedPlaylistLoading == true && 500 == state) {

			int getStreamNum;
			// Subtitle controls count their streams through their own method.
			if (this instanceof BDJSubtitlingControl)
				getStreamNum = ((BDJSubtitlingControl) this)
						.getAvailableStreamNumbers(m_Player
								.getCurrentPlayListID(), m_Player
								.getCurrentPlayItem());
			else
				getStreamNum = getSelectableStreamNumbers(m_Player
						.getCurrentPlayListID(), m_Player.getCurrentPlayItem());

			// Numbers above the count are rejected.
			if (number > getStreamNum) {
				throw new StreamNotAvailableException();
			}
		}

		hookSelectStream(number, false);
	}

	public String toString() {
		return getClass().getName() + ":" + "OwnerPlayer<" + m_Player + ">";
	}

	/**
	 * Get selectable stream's lauguage list
	 * 
	 * @param playListID
	 *            playlist ID
	 * @param playItemID
	 *            playitem ID
	 * @return lauguage list in play item
	 */
	abstract protected String[] getSelectableStreamLauguages(int playListID, int playItemID);

	/**
	 * Get selectable stream number
	 * 
	 * @param playListID
	 * @param playItemID
	 * @return play item stream number
	 */
	abstract protected int getSelectableStreamNumbers(int playListID, int playItemID);

	/**
	 * hook function for getting the stream number of the default language
	 * 
	 * @return default LangID
	 */
	abstract protected int hookGetDefaultLanguageNum();

	/**
	 * hook function for getting current playlist's or playitem's or
	 * subplayitem's lauguage in different stream control
	 * 
	 * @param streamNumber
	 * @return
	 */
	abstract protected String hookGetLanguageFromNum(int streamNumber);

	/**
	 * hook function for selecting stream
	 * 
	 * @param streamNumber
	 *            stream number
	 * @param updateRegistry
	 *            whether update the registry
	 * @throws StreamNotAvailableException
	 */
	abstract protected void hookSelectStream(int streamNumber,
			boolean updateRegistry) throws StreamNotAvailableException;

}
