/*
 * Control for the picture-in-picture stream: choose its stream number, toggle full screen and
 * display, check trick-play sync, and register status listeners.
 */
package org.bluray.media;

import javax.media.Control;

/**
 * Control of the picture-in-picture (secondary video) presentation.
 */
public interface PiPControl extends Control
{
	public int getCurrentStreamNumber();

	/**
	 * Declares StreamNotAvailableException for a number that cannot be selected.
	 */
	public void selectStreamNumber(int num) throws StreamNotAvailableException;

	public void setFullScreen(boolean on);

	public boolean getFullScreen();

	public void setDisplay(boolean on);

	public boolean getDisplay();

	public boolean getIsSyncedDuringTrickPlay();

	public void addPiPStatusListener(PiPStatusListener listener);

	public void removePiPStatusListener(PiPStatusListener listener);
}
