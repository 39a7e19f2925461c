/*
 * Declares queries on the format of the video being played, with int codes for its aspect ratio,
 * and registration of listeners for format changes.
 */
package org.dvb.media;

import javax.media.Control;

/**
 * Information on the format of the video.
 */
public interface VideoFormatControl extends Control
{
	/**
	 * The only negative code, so it cannot be confused with the three ratio codes 2, 3 and 4.
	 */
	public static final int ASPECT_RATIO_UNKNOWN = -1;

	public static final int ASPECT_RATIO_4_3 = 2;

	public static final int ASPECT_RATIO_16_9 = 3;

	public static final int ASPECT_RATIO_2_21_1 = 4;

	public int getAspectRatio();

	public int getActiveFormatDefinition();

	public int getDecoderFormatConversion();

	public VideoTransformation getVideoTransformation(int dfc);

	public int getDisplayAspectRatio();

	public boolean isPlatform();

	public void addVideoFormatListener(VideoFormatListener l);

	public void removeVideoFormatListener(VideoFormatListener l);
}
