package org.bluray.ui;

/**
 * The parameters of a frame accurate animation.
 */
public class AnimationParameters
{
	/** the timer of the animation */
	public FrameAccurateAnimationTimer faaTimer;

	/** true if the animation is locked to the video */
	public boolean lockedToVideo;

	/** the repeat count of each image, or null */
	public int[] repeatCount;

	/** the scale factor of the animation (1 or 2) */
	public int scaleFactor = 1;

	/** the priority of the animation thread (1 to 10) */
	public int threadPriority = Thread.NORM_PRIORITY;
}
