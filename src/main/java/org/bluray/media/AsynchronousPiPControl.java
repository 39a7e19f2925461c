package org.bluray.media;

import javax.media.Time;

/**
 * Control of a picture-in-picture presentation that plays independently of the primary video.
 */
public interface AsynchronousPiPControl extends PiPControl
{
	public void start();

	public void stop();

	public void pause();

	public boolean resume();

	/**
	 * The playing time elapsed, counted independently of the primary video.
	 */
	public Time getElapsedTime();
}
