package org.bluray.media;

import java.util.EventListener;

/**
 * Listener for the marks and play items reached during the playback.
 */
public interface PlaybackListener extends EventListener
{
	/**
	 * Marks and play items are reported through separate callbacks.
	 */
	public void markReached(PlaybackMarkEvent event);

	public void playItemReached(PlaybackPlayItemEvent event);
}
