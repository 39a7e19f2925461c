package com.cl.bdj.media.control;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.media.protocol.bd.DataSource;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.io.IOException;

import javax.media.ClockStartedError;
import javax.media.IncompatibleSourceException;
import javax.media.MediaLocator;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

/**
 * Playlist selection for one PlayListPlayer. Each selection is checked against the title that is
 * current when the call is made.
 */
public class BDJPlayListChangControl implements PlayListChangeControl {
	public BDJPlayListChangControl(PlayListPlayer player) {
		super();
		// The player is required. Rejecting null here means no later call has to check it.
		if (null == player)
			throw new NullPointerException();
		m_Player = player;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	public Component getControlComponent() {
		return null;
	}

	public BDLocator getCurrentPlayList() {
		return m_Player.getCurrentLocator(true);
	}

	public void selectPlayList(BDLocator locator)
			throws InvalidPlayListException, InvalidLocatorException,
			ClockStartedError {

		int nCurrentTitle = BDJAppManager.getInstance().getCurrentTitleNumber();
		selectPlayListImp(locator, nCurrentTitle);

	}

	/**
	 * Accepts a PlayList or a BDLocator. Any other type fails before the player is touched, as
	 * does a missing playlist ID, a playlist that does not exist, or one the current title may not
	 * access.
	 */
	private void selectPlayListImp(Object locator, int nCurrentTitle)
			throws InvalidPlayListException, InvalidLocatorException {

		if (m_Debug) {
			BDJTrace.info("Title number = " + nCurrentTitle + ", " + "locator = " + locator);
		}

		BDLocator bdLocator = null;
		if (locator instanceof PlayList) {
			try {
				bdLocator = new BDLocator(((PlayList) locator).getLocator()
						.toExternalForm());
			} catch (org.davic.net.InvalidLocatorException e) {
				if (m_Debug) {
					BDJTrace.error("org.davic.net.InvalidLocatorException for PlayList: " + locator);
				}
				throw new InvalidPlayListException();
			}
		} else if (locator instanceof BDLocator) {
			bdLocator = (BDLocator) locator;
		} else {
			if (m_Debug) {
				BDJTrace.error("Imcompatible locator = " + locator);
			}
			throw new InvalidPlayListException();
		}

		int nPlayListId = bdLocator.getPlayListId();
		int nPlayItemId = bdLocator.getPlayItemId();
		int nMarkId = bdLocator.getMarkId();

		if (-1 == nPlayListId) {
			if (m_Debug) {
				BDJTrace.error("Locator doesn't contain playlistId, throw javax.tv.locator.InvalidLocatorException for "
						+ locator);
			}
			throw new InvalidLocatorException(bdLocator,
					"Locator doesn't contain playlistId");
		}

		// A title number in the given locator is only reported. The locator is rebuilt below with
		// the current title instead.
		int nTitleId = bdLocator.getTitleNumber();
		if (m_Debug) {
			if (-1 != nTitleId)
				BDJTrace.error("Should not have BDLocator with title number:"
						+ locator);
		}

		BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();

		if (!helper.isPlayListExist(nPlayListId)) {
			if (m_Debug) {
				BDJTrace.error(locator + " doesn't exist");
			}
			throw new InvalidPlayListException();
		}

		boolean bAccessible = true;
		// When the registry says to ignore security, every existing playlist counts as accessible.
		if (!RegistryHelper.isIgnoreSecurity()) {
			bAccessible = BDJTitleInfoHelper.checkPlayListAccessible(
					nCurrentTitle, nPlayListId);
		}

		if (!bAccessible) {
			if (m_Debug) {
				BDJTrace.error(locator + " is not accessible in current title "
						+ nCurrentTitle);
			}
			throw new InvalidPlayListException();
		}

		// The locator is built before the state check, so a bad locator is reported ahead of
		// ClockStartedError. A started player keeps its current source.
		try {
			bdLocator = new BDLocator(null,
					nCurrentTitle, nPlayListId, nPlayItemId, nMarkId, null);
			DataSource source = new DataSource();
			source
					.setLocator(new MediaLocator(bdLocator.toExternalForm()));
			// 600: player is started
			if (600 == m_Player.getState()) {
				throw new ClockStartedError();
			}

			m_Player.setSource(source);
		} catch (org.davic.net.InvalidLocatorException e) {
			if (m_Debug) {
				BDJTrace.info("InvalidPlayListException for " + locator);
				BDJTrace.printStack(e.getStackTrace());
			}
			throw new InvalidLocatorException(bdLocator);
		} catch (IncompatibleSourceException e) {
			if (m_Debug) {
				BDJTrace.info("IncompatibleSourceException for " + locator);
				BDJTrace.printStack(e.getStackTrace());
			}
			throw new InvalidLocatorException(bdLocator);
		} catch (IOException e) {
			if (m_Debug) {
				BDJTrace.info("IOException for " + locator);
				BDJTrace.printStack(e.getStackTrace());
			}
			throw new InvalidLocatorException(bdLocator);
		}
	}

	/**
	 * This overload does not declare InvalidLocatorException, so that failure is turned into
	 * InvalidPlayListException.
	 */
	public void selectPlayList(PlayList playList)
			throws InvalidPlayListException, ClockStartedError {

		try {
			int nCurrentTitle = BDJAppManager.getInstance()
					.getCurrentTitleNumber();

			selectPlayListImp(playList, nCurrentTitle);
		} catch (InvalidLocatorException e) {
			throw new InvalidPlayListException();
		}
	}

	private final boolean m_Debug;
	private PlayListPlayer m_Player = null;
}
