/*
 * Control that selects a new playlist, given as a PlayList object or a BDLocator, and reports the
 * current one.
 */
package org.bluray.media;

import javax.media.ClockStartedError;
import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

/**
 * Control that changes the playlist of a stopped player.
 */
public interface PlayListChangeControl extends Control
{
	public void selectPlayList(PlayList pl) throws InvalidPlayListException, ClockStartedError;

	/**
	 * Both overloads declare ClockStartedError and InvalidPlayListException; this locator form
	 * adds InvalidLocatorException.
	 */
	public void selectPlayList(BDLocator locator) throws InvalidPlayListException, InvalidLocatorException,
			ClockStartedError;

	public BDLocator getCurrentPlayList();
}
