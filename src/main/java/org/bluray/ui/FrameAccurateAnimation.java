/*
 * Abstract AWT component tied to an animation slot in FAAManager through m_id. While m_id is -1,
 * the queries return 0, false or null, and start, stop and timer changes do nothing. With a timer
 * or a video lock, the animation counts as running only while the first active player is Started,
 * and startImp will not start a timed animation without such a player. destroy runs once,
 * releasing subclass resources and unregistering from the xlet context captured at construction;
 * afterwards several calls assert, while isAnimated and stop only log.
 */
package org.bluray.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.FAAManager;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.media.Player;
import javax.media.Time;

public abstract class FrameAccurateAnimation extends Component {

	public final static float FRAME_RATE_23_976 = 23.976f;
	public final static float FRAME_RATE_24 = 24;
	public final static float FRAME_RATE_25 = 25;
	public final static float FRAME_RATE_29_97 = 29.97f;
	public final static float FRAME_RATE_50 = 50;
	public final static float FRAME_RATE_59_94 = 59.94f;
	private final static float FRAME_RATE_60 = 60;
	
	private static final long serialVersionUID = -2556232708806850997L;
	
	private final boolean DEBUG = RegistryHelper.isDumpFAACommand();	

	public static final float getDefaultFrameRate() {
		return FAAManager.getInstance().getDefaultFrameRate();
	}

	/**
	 * Accepts only the seven listed rates, including the private 60 fps one. For example, 30f
	 * returns false without touching FAAManager, while 25f is forwarded and returns true.
	 */
	public static boolean setDefaultFrameRate(float defaultFrameRate) {
		boolean ret = true;
		if (defaultFrameRate != FRAME_RATE_23_976 
				&& defaultFrameRate != FRAME_RATE_24
				&& defaultFrameRate != FRAME_RATE_25 
				&& defaultFrameRate != FRAME_RATE_29_97
				&& defaultFrameRate != FRAME_RATE_50
				&& defaultFrameRate != FRAME_RATE_59_94
				&& defaultFrameRate != FRAME_RATE_60) {
			ret = false;
		} else {
			// a failure of the manager is only logged; the rate is still reported as accepted
			if (!FAAManager.getInstance().setDefaultFrameRate(defaultFrameRate)) {
				BDJTrace.error("setDefaultFrameRate() failed");
			}
		}

		return ret;
	}
	
	/**
	 * Builds a copy that shares no mutable parts with the source. The timer is rebuilt from new
	 * Time objects with the same nanoseconds, and the repeat array is cloned; the flag, scale and
	 * priority are plain field copies. A null timer or array stays null.
	 */
	static AnimationParameters cloneAnimationParameters(
			AnimationParameters source) {
		AnimationParameters ret = new AnimationParameters();
		
		//clone the FrameAccurateAnimationTimer object
		ret.faaTimer = null;
		if (source.faaTimer != null) {
			Time start = source.faaTimer.getStartTime();
			Time stop = source.faaTimer.getStopTime();
			ret.faaTimer = 
				FrameAccurateAnimationTimer.getInstance(new Time(start.getNanoseconds()), new Time(stop.getNanoseconds()));
		}
		
		//set the boolean lockedToVideo field
		ret.lockedToVideo = source.lockedToVideo;
		
		//clone the repeatCount array
		ret.repeatCount = null;
		if (source.repeatCount != null) {
			ret.repeatCount = (int[]) source.repeatCount.clone();
		}
		
		//set the scaleFactor field
		ret.scaleFactor = source.scaleFactor;
		
		//set the threadPriority field
		ret.threadPriority = source.threadPriority;
		
		return ret;
	}
	
	abstract void destroyImp();
	
	public FrameAccurateAnimation( ) {
		m_context = MainXletContext.getCurrentContext();
	}

	/**
	 * Sets the flag before tearing down, so a second call only logs. destroyImp runs before the
	 * object leaves its context's FAA container, and the context reference is dropped last.
	 */
	public synchronized void destroy() {
		if (DEBUG) {
			BDJTrace.info("Is destroyed = " + m_destroyed);
		}
		if (!m_destroyed) {
			m_destroyed = true;
			destroyImp();
			m_context.getFAAContainer().removeFAAObject(this);
			m_context = null;
		}
		return;
	}

	/**
	 * An unregistered animation gets 0 without the manager being asked.
	 */
	public long getCompletedFrameCount() {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		long ret = 0;
		if (m_id == -1) {
			if (DEBUG) {
				BDJTrace.info("id = -1, return 0");
			}
			return 0;
		}
		ret = FAAManager.getInstance().getCompletedFrameCount(m_id);
		if (DEBUG) {
			BDJTrace.info("result = " + ret);
		}
		
		return ret;
	}

	/**
	 * Without a Started player, the default rate is returned. Otherwise the primary video's code
	 * picks the rate: for example, code 4 gives 29.97, and codes with no case, such as 5, also
	 * fall back to the default.
	 */
	public float getFrameRate() {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		if (m_id == -1) {
			if (DEBUG) {
				BDJTrace.info("id = -1, return 0");
			}
			return 0;
		}
		
		Player player = getCurrentPlayingPlayer();
		if (player == null) {
			float result = getDefaultFrameRate();
			if (DEBUG) {
				BDJTrace.info("player is null, result default rate = " + result);
			}
			return result;
		}
		
		// map the frame rate code of the primary video to a rate
		switch (BDJTitleInfoHelper.getPrimaryVideoFrameRate()) {
		case 1:
			if (DEBUG) {
				BDJTrace.info("return 1");
			}
			return FRAME_RATE_23_976;
		case 2:
			if (DEBUG) {
				BDJTrace.info("return 2");
			}
			return FRAME_RATE_24;
		case 3:
			if (DEBUG) {
				BDJTrace.info("return 3");
			}
			return FRAME_RATE_25;
		case 4:
			if (DEBUG) {
				BDJTrace.info("return 4");
			}
			return FRAME_RATE_29_97;
		case 6:
			if (DEBUG) {
				BDJTrace.info("return 6");
			}
			return FRAME_RATE_50;
		case 7:
			if (DEBUG) {
				BDJTrace.info("return 7");
			}
			return FRAME_RATE_59_94;
		}
		
		float result = getDefaultFrameRate();
		if (DEBUG) {
			BDJTrace.info("Unknown rate, result default rate = " + result);
		}
		return result;
	}

	public Graphics getGraphics() {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		return super.getGraphics();
	}

	/**
	 * Returns a copy, so callers cannot change the stored counts. Returns null when unregistered
	 * or when no counts were set.
	 */
	public int[] getRepeatCounts() throws CloneNotSupportedException {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		
		if (m_id == -1 || m_params.repeatCount == null) {
			if (DEBUG) {
			    BDJTrace.info("id = -1 or m_params.repeatCount = null, return null");
			}
			return null;
		}
		
		int[] ret = (int[]) m_params.repeatCount.clone();
		
		if (DEBUG) {
			for (int i = 0; i < ret.length; i++) {
				BDJTrace.info("Result<" + i + ">:" + ret[i]);
			}
			
		}

		return ret;
	}

	/**
	 * Returns the value cached by setThreadPriority, initially NORM_PRIORITY.
	 */
	public int getThreadPriority() {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		if (m_id == -1) {
			if (DEBUG) {
			    BDJTrace.info("id = -1, return 0");
			}
			return 0;
		}
		if (DEBUG) {
			BDJTrace.info("Result = " + m_cachedThreadPriority);
		}
		
		return m_cachedThreadPriority;
	}

	/**
	 * A destroyed object is only logged here, not asserted. When the manager reports the slot as
	 * animated, a free-running animation (not locked to video, no timer) returns true. Otherwise a
	 * Started player is also needed, so a video-locked animation with paused playback returns
	 * false.
	 */
	public synchronized boolean isAnimated() {
		
		if (m_destroyed) {
			BDJTrace.error("the FAA is already destroyed: " + m_id);
		}
		
		if (m_id == -1) {
			if (DEBUG) {
				BDJTrace.info("id = -1, return false");
			}
			return false;
		}
		
		if (FAAManager.getInstance().isAnimated(m_id)) {
			if (m_params.lockedToVideo != true && m_params.faaTimer == null) {
				if (DEBUG) {
					BDJTrace.info("m_params.lockedToVideo = false && m_params.faaTimer = null, return true");
				}
				return true;
			}
			else {
				if (getCurrentPlayingPlayer() == null) {
					if (DEBUG) {
						BDJTrace.info("current player is null, return false");
					}
					return false;
				}
				else {
					if (DEBUG) {
						BDJTrace.info("current player is not null, return true");
					}
					return true;
				}
			}
		}
		if (DEBUG) {
			BDJTrace.info("return false");
		}
		
		return false;
	}

	/**
	 * Draws nothing; it only logs when the object is destroyed or unregistered.
	 */
	public void paint(Graphics g) {
		if (m_destroyed || -1 == m_id)
			BDJTrace.info("FAA has been destroyed");
	}

	/**
	 * The timer is stored in the parameters before the manager call, so it changes even if the
	 * manager reports failure. A null timer is sent to the manager as start 0 and stop 0.
	 */
	public synchronized void resetStartStopTime(FrameAccurateAnimationTimer newTime) {

		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		if (m_id == -1) {
			BDJAssert.doAssert(false);
			return;
		}
		
		m_params.faaTimer = newTime;
		long start = 0;
		long stop = 0;
		if (newTime == null) {
			start = 0;
			stop = 0;
		}
		else {
			start = newTime.getStartTime().getNanoseconds();
			stop = newTime.getStopTime().getNanoseconds();			
		}
				
		boolean temp = FAAManager.getInstance().setStartStopTime(m_id, start, stop);
		if (!temp) {
			BDJTrace.error("FAAManager.setStartStopTime() failed");
		}
		
		if (DEBUG) {
			BDJTrace.info("NewStartTime:" + newTime);
		}
		return;
	}

	/**
	 * Keeps the manager's copy of the bounds in step with the component's own.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		FAAManager.getInstance().setFAABounds(m_id, x, y, width, height);

		if (DEBUG) {
			BDJTrace.info("x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
		}
	}

	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		FAAManager.getInstance().setFAAPosition(m_id, x, y);

		if (DEBUG) {
			BDJTrace.info("x = " + x + ", y = " + y);
		}

	}

	/**
	 * A value outside Thread.MIN_PRIORITY to MAX_PRIORITY fails the assertion and leaves the
	 * cached priority unchanged. The value is only stored here.
	 */
	public void setThreadPriority(int priority) {

		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");

		if (m_id == -1) {
			return;
		}
		
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
			BDJAssert.doAssert(false);
			return;
		}
		m_cachedThreadPriority = priority;
		
		if (DEBUG) {
			BDJTrace.info("priority = " + priority);
		}
		return;
	}

	public synchronized void start() {
		BDJAssert.doAssert(m_destroyed == false, "the FAA is already destroyed");
		startImp();
	}

	/**
	 * A timed animation is not started until a player is Started, while an untimed one starts
	 * whether or not it is locked to video. The manager's result is asserted.
	 */
	void startImp() {
		if (m_id == -1) {
			if (DEBUG) {
				BDJTrace.info("id = -1, return");
			}
			return;
		}
		
		if (m_params.faaTimer != null && getCurrentPlayingPlayer() == null) {
			if (DEBUG) {
				BDJTrace.info("current player is null, return");
			}
			return;
		}
		if (DEBUG) {
			BDJTrace.info("Try to start FAA, id = " + m_id);
		}
		boolean temp = FAAManager.getInstance().startFAA(m_id);
		BDJAssert.doAssert(temp);
	}

	/**
	 * Unlike start, a destroyed object is logged and ignored rather than asserted.
	 */
	public synchronized void stop() {
		if (m_destroyed) {
			BDJTrace.error("warning : the FAA object has been destroyed");
			return;
		}
		
		if (m_id == -1) {
			if (DEBUG) {
				BDJTrace.info("id = -1, return");
			}
			return;
		}
		
		if (DEBUG) {
			BDJTrace.info("Try to stop FAA, id = " + m_id);
		}
		boolean temp = FAAManager.getInstance().stopFAA(m_id);
		BDJAssert.doAssert(temp);
	}

	public String toString()
	{
		return getClass().getName()+"[m_id="+m_id+", m_size="+m_size+", m_params="+m_params+"]";
	}
	
	/**
	 * Only the first active player counts, and only while it is in the Started state. A null or
	 * empty player array also gives null.
	 */
	Player getCurrentPlayingPlayer () {
		BasicPlayer[] players = PlayerManager.getInstance().getActivePlayer(1);
		if (null != players && players.length != 0) {
			if (players[0].getState() == Player.Started) {
				return players[0];
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Stored by setThreadPriority and returned by getThreadPriority.
	 */
	int m_cachedThreadPriority = Thread.NORM_PRIORITY;

	boolean m_destroyed = false;

	/**
	 * Handle into FAAManager; -1 means there is no slot.
	 */
	int m_id = -1;

	org.bluray.ui.AnimationParameters m_params;

	java.awt.Dimension m_size;
	
	private MainXletContext m_context;
}
