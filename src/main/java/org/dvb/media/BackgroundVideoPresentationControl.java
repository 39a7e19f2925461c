package org.dvb.media;

/**
 * Control of the position and scaling of the video in the background.
 */
public interface BackgroundVideoPresentationControl extends VideoPresentationControl
{
	public boolean setVideoTransformation(VideoTransformation t);

	public VideoTransformation getVideoTransformation();

	public VideoTransformation getClosestMatch(VideoTransformation t);
}
