/*
 * Controls a frame animation: running state, frame position, repeat count, delay and play mode.
 */
package org.havi.ui;

public interface HAnimateEffect {

	public static final int PLAY_REPEATING = 1;
	public static final int PLAY_ALTERNATING = 2;
	public static final int REPEAT_INFINITE = -1;

	public void start();

	public void stop();

	public boolean isAnimated();

	public void setPosition(int position);

	public int getPosition();

	public void setRepeatCount(int count);

	public int getRepeatCount();

	/**
	 * In HStaticAnimation the delay counts tenths of a second, so a delay of 5 waits 500 ms per
	 * frame.
	 */
	public void setDelay(int count);

	public int getDelay();

	public void setPlayMode(int mode);

	public int getPlayMode();
}
