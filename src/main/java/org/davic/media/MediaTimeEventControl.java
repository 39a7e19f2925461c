package org.davic.media;

import javax.media.Control;

/**
 * Control that notifies listeners when the playback reaches a media time.
 */
public interface MediaTimeEventControl extends Control
{
	public void notifyWhen(MediaTimeEventListener i, long mediaTime, int id);

	public void notifyWhen(MediaTimeEventListener i, long mediaTime);
}
