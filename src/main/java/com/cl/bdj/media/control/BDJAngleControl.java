/*
 * Implements the Blu-ray angle control for one playlist player. Angle counts come from the media
 * helper for the player's current playlist and play item. The current angle comes from the
 * register helper or the media helper, depending on the player's state. Selection goes through the
 * media helper, and a successful change is announced by posting an angle change event on the
 * shared event manager, which also holds the listeners. Angle numbers are kept within
 * MIN_ANGLE_NUM..MAX_ANGLE_NUM, that is 1..9.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.InvalidAngleException;

public class BDJAngleControl implements AngleControl {

	public BDJAngleControl(PlayListPlayer playerHandler,
			BDJMediaEventManager eventMgr) {
		this.m_Player = playerHandler;
		this.m_MediaHelper = BDJMediaControlHelper.getInstance();
		this.m_eventMgr = eventMgr;
		// The debug flag is read once here, so later registry changes do not affect this instance.
		m_Debug = RegistryHelper.isDumpPlayListControl();

	}

	@Override
	public void addAngleChangeListener(AngleChangeListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("listener = " + listener);
		}
		m_eventMgr.addAngleChangeListener(listener);
	}

	@Override
	public int getAvailableAngles() {
		int availableAngle = getAvailableAngleImp();

		if (m_Debug) {
			BDJTrace.info("available angle = " + availableAngle);
		}

		return availableAngle;
	}

	@Override
	public Component getControlComponent() {
		if (m_Debug) {
			BDJTrace.info("return null ___");
		}
		return null;
	}

	@Override
	public int getCurrentAngle() {
		// Before Prefetched no angle is reported (0), in Prefetched the value is read from the
		// register, and in later states the helper is asked, with its -1 failure mapped to 0.
		int currentAngle = 0;

		switch (m_Player.getState()) {
		case Controller.Unrealized:
			currentAngle = 0;
			break;
		case Controller.Realizing:
			currentAngle = 0;
			break;
		case Controller.Realized:
			currentAngle = 0;
			break;
		case Controller.Prefetching:
			currentAngle = 0;
			break;

		case Controller.Prefetched:
			currentAngle = RegisterAccessHelper.getAngleNumber();
			break;

		default:
			currentAngle = m_MediaHelper.getCurrentAngleNum();
			if (-1 == currentAngle) {
				currentAngle = 0;

				if (m_Debug) {
					BDJTrace.info("Can't get current angle number");
					BDJTrace.printStack(new Exception().getStackTrace());
				}
			}

			break;
		}

		if (m_Debug) {
			BDJTrace.info("current angle = " + currentAngle);
		}

		return currentAngle;
	}

	@Override
	public void removeAngleChangeListener(AngleChangeListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("listener = " + listener);
		}
		m_eventMgr.removeAngleChangeListener(listener);
	}

	@Override
	public void selectAngle(int number) throws InvalidAngleException {
		if (m_Debug) {
			BDJTrace.info("angle number " + number);
		}

		// Numbers outside 1..9, such as 0 or 10, are rejected before the player state is even
		// looked at.
		if ((MIN_ANGLE_NUM <= number && number <= MAX_ANGLE_NUM) == false) {
			if (m_Debug) {
				BDJTrace.info("Invalid angle number, throw an InvalidAngleException");
			}
			throw new InvalidAngleException();
		}

		int state = m_Player.getState();

		// Only in Started, or in Prefetched while PrefetchedPlaylistLoading is set, is the number
		// checked against the current play item. For example, 3 with 2 angles throws, and a
		// single-angle item rejects every number, even 1.
		if (Controller.Started == state
				|| (PlayListPlayer.PrefetchedPlaylistLoading && Controller.Prefetched == state)) {

			int currentTotalAngles = getAvailableAngleImp();

			// the angle must exist and the play item must have more than one angle
			if ((number <= currentTotalAngles) && (1 != currentTotalAngles)) {
				selectAngleImp(number);
			} else {
				if (m_Debug) {
					BDJTrace.info("Angle number exceeds total angles, throw an InvalidAngleException");
				}
				throw new InvalidAngleException();
			}

		} else {
			// In other states no play-item check is made; selectAngleImp itself decides whether
			// the request is ignored.
			selectAngleImp(number);
		}
	}

	@Override
	public void selectDefaultAngle() {
		int selectDefaultAngleNumber = MIN_ANGLE_NUM;

		if (m_Debug) {
			BDJTrace.info("selectDefaultAngleNumber = " + selectDefaultAngleNumber);
		}

		// No exception can arise here; if angle 1 is already current, nothing happens and no event
		// is posted.
		selectAngleImp(selectDefaultAngleNumber);
	}

	// -- private function --
	private int getAvailableAngleImp() {
		int currentPlayListID = m_Player.getCurrentPlayListID();
		int currentPlayItem = m_Player.getCurrentPlayItem();

		int availableAngle = m_MediaHelper.getNumberOfAngles(currentPlayListID, currentPlayItem);

		if ((MIN_ANGLE_NUM <= availableAngle && availableAngle <= MAX_ANGLE_NUM) == false) {
			if (m_Debug) {
				BDJTrace.info("Can't get number of angles");
			}
			availableAngle = MIN_ANGLE_NUM;
		}

		return availableAngle;
	}

	/**
	 * Synchronized so concurrent selections do not interleave the compare, select and post steps.
	 * Because the register is checked first, selecting the current angle again posts no event.
	 */
	private synchronized void selectAngleImp(int number) {

		int currentAngle = RegisterAccessHelper.getAngleNumber();

		if (number == currentAngle) {
			if (m_Debug) {
				BDJTrace.info("wanted angle number is same as current angle, ignore!");
			}
			return;
		}

		boolean selectAngleSucceeded = true;
		int state = m_Player.getState();

		// States before Prefetched drop the request silently, without an event.
		switch (state) {

		case Controller.Unrealized:
		case Controller.Realizing:
		case Controller.Realized:
		case Controller.Prefetching:

			if (m_Debug) {
				BDJTrace.info("Ignore select angle " + number + " on the state = " + state);
			}
			return;
		case Controller.Prefetched:
			// A negative helper result means failure; the method returns before posting any event.
			selectAngleSucceeded = (m_MediaHelper.selectAngle(number) >= 0 ? true : false);

			if (selectAngleSucceeded == false) {
				if (m_Debug) {
					BDJTrace.info("select angle " + number + " failed!");
				}
				return;
			} else {
				// debug for PSR3
				if (m_Debug && RegisterAccessHelper.getAngleNumber() != number) {
					BDJTrace.error("PSR3 is not equal to " + number);
				}
			}

			// In Prefetched the angle is set either way, but the event is posted only when
			// PrefetchedPlaylistLoading is set.
			if (PlayListPlayer.PrefetchedPlaylistLoading)
				break;

			return;
		case Controller.Started:
			selectAngleSucceeded = (m_MediaHelper.selectAngle(number) >= 0 ? true : false);

			if (selectAngleSucceeded == false) {
				if (m_Debug) {
					BDJTrace.info("select angle " + number + " failed!");
				}
				return;
			} else {
				// debug for PSR3
				if (m_Debug && RegisterAccessHelper.getAngleNumber() != number) {
					BDJTrace.error("PSR3 is not equal to " + number);
				}
			}

			break;
		}

		// This is reached only after a successful selection in Started, or in Prefetched with the
		// loading flag set.
		m_eventMgr.postAngleChangeEvent(this, number);
	}

	private final boolean m_Debug;

	private BDJMediaControlHelper m_MediaHelper;

	private BDJMediaEventManager m_eventMgr = null;
	private final PlayListPlayer m_Player;

	public static final int MAX_ANGLE_NUM = 9;
	public static final int MIN_ANGLE_NUM = 1;
}
