/*
 * Control that moves playback to a numbered mark or play item, or to the next or previous mark of
 * a given type, and notifies registered PlaybackListeners.
 */
package org.bluray.media;

import javax.media.Control;

/**
 * Control of the marks and play items of a playlist.
 */
public interface PlaybackControl extends Control
{
	public void addPlaybackControlListener(PlaybackListener l);

	public void removePlaybackControlListener(PlaybackListener l);

	public void skipToMark(int mark) throws IllegalArgumentException;

	public boolean skipToNextMark(int type) throws IllegalArgumentException;

	public boolean skipToPreviousMark(int type) throws IllegalArgumentException;

	public void skipToPlayItem(int item) throws IllegalArgumentException;
}
