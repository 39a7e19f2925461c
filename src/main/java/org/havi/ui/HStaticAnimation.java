package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Image;

/**
 * A non-interactive widget that plays the images of its animate content one
 * after another, as HAnimateEffect specifies: one frame each delay (in units
 * of 0.1 s), forwards (PLAY_REPEATING) or forwards and backwards
 * (PLAY_ALTERNATING), repeatCount passes or for ever (REPEAT_INFINITE).
 */
public class HStaticAnimation extends HVisible implements HNoInputPreferred, HAnimateEffect {

	private static final long serialVersionUID = 1L;

	private final Object m_lock = new Object();
	private int m_position = 0;
	private int m_delay = 1;
	private int m_playMode = PLAY_REPEATING;
	private int m_repeatCount = REPEAT_INFINITE;
	// running animation thread, null when stopped
	private Thread m_animator = null;
	// +1 forwards, -1 backwards (PLAY_ALTERNATING)
	private int m_direction = 1;
	// passes played since start()
	private int m_passes = 0;

	public static HAnimateLook getDefaultLook() {
		return MainXletContext.getCurrentContext().m_defaultLookStore.getHStaticAnimationDefaultLook();
	}

	public HStaticAnimation(Image[] imagesNormal, int delay, int playMode, int repeatCount, int x, int y,
			int width, int height) {
		super(getDefaultLook(), x, y, width, height);
		if (imagesNormal != null) {
			setAnimateContent(imagesNormal, NORMAL_STATE);
		}
		setDelay(delay);
		setPlayMode(playMode);
		setRepeatCount(repeatCount);
	}

	public void start() {
		synchronized (m_lock) {
			if (m_animator != null) {
				return;
			}
			m_passes = 0;
			m_direction = 1;
			m_animator = new Thread(new Animator(), "HStaticAnimation");
			m_animator.setDaemon(true);
			m_animator.start();
		}
	}

	public void stop() {
		synchronized (m_lock) {
			if (m_animator != null) {
				m_animator.interrupt();
				m_animator = null;
			}
		}
	}

	public boolean isAnimated() {
		synchronized (m_lock) {
			return m_animator != null;
		}
	}

	public void setPosition(int position) {
		synchronized (m_lock) {
			int count = getFrameCount();
			if (position >= count) {
				position = count - 1;
			}
			if (position < 0) {
				position = 0;
			}
			m_position = position;
		}
	}

	public int getPosition() {
		synchronized (m_lock) {
			return m_position;
		}
	}

	public void setRepeatCount(int count) {
		if (count <= 0 && count != REPEAT_INFINITE) {
			throw new IllegalArgumentException("Wrong repeat count.");
		}
		synchronized (m_lock) {
			m_repeatCount = count;
			m_passes = 0;
		}
	}

	public int getRepeatCount() {
		return m_repeatCount;
	}

	public void setDelay(int count) {
		if (count < 1) {
			count = 1;
		}
		m_delay = count;
	}

	public int getDelay() {
		return m_delay;
	}

	public void setPlayMode(int mode) {
		if (mode != PLAY_REPEATING && mode != PLAY_ALTERNATING) {
			throw new IllegalArgumentException("Wrong play mode.");
		}
		m_playMode = mode;
	}

	public int getPlayMode() {
		return m_playMode;
	}

	/**
	 * Number of frames of the animate content of the current state.
	 */
	private int getFrameCount() {
		Image[] images = getAnimateContent(getInteractionState());
		return images == null ? 0 : images.length;
	}

	/**
	 * Moves to the next frame. Returns false when the last pass is over (the
	 * position stays on the last frame shown).
	 */
	private boolean advance() {
		int count = getFrameCount();
		int next = m_position + m_direction;
		if (next < 0 || next >= count) {
			m_passes++;
			if (m_repeatCount != REPEAT_INFINITE && m_passes >= m_repeatCount) {
				return false;
			}
			if (m_playMode == PLAY_ALTERNATING) {
				m_direction = -m_direction;
				next = m_position + m_direction;
			} else {
				next = 0;
			}
			if (next < 0 || next >= count) {
				next = 0;
			}
		}
		m_position = next;
		return true;
	}

	private class Animator implements Runnable {
		public void run() {
			while (true) {
				try {
					Thread.sleep(m_delay * 100L);
				} catch (InterruptedException e) {
					return;
				}
				int old;
				synchronized (m_lock) {
					if (m_animator != Thread.currentThread()) {
						return;
					}
					old = m_position;
					if (!advance()) {
						m_animator = null;
						return;
					}
				}
				callWidgetChanged(ANIMATION_POSITION_CHANGE, Integer.valueOf(old));
			}
		}
	}
}
