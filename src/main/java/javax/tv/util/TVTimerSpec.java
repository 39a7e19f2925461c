package javax.tv.util;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class specify a timer.
 * 
 */
public class TVTimerSpec {

	/**
	 * Set to true if this TVTimerSpec represents an absolute time. False if
	 * this TVTimerSpec is a delay (relative) time.
	 */
	private boolean m_bAbsolute;

	/**
	 * Set to true if the timer associated with this TVTimerSpec is to be
	 * repeated. A timer event is fired each time the timer goes off. The value
	 * returned by<br>
	 * getTime() is the repeat time. Otherwise, the timer goes off only once.
	 */
	private boolean m_bRepeat;

	/**
	 * Set to true if the timer is to be scheduled on regular boundaries; false
	 * otherwise. This argument only matters in the case that the method on
	 * returns <code>true</code>.<br>
	 * 
	 * <br>
	 * If true, then the timer may be scheduled according to user specified start
	 * time and the interval. If false, the timer may be scheduled randomly.
	 */
	private boolean m_bRegular;

	/**
	 * The time in milliseconds represented by this spec.
	 */
	private long m_lTime;

	/**
	 * Listeners in registration order, duplicates allowed; every access to the vector itself is
	 * guarded by this spec's monitor.
	 */
	private Vector m_vecTVTimerWentOffListener = null;

	/**
	 * Initializes a new instance of TimerSpec. By default, an absolute timer is
	 * created.
	 */
	public TVTimerSpec() {
		// Defaults: absolute, one-shot, regular, time 0.
		m_bAbsolute = true;
		m_bRepeat = false;
		m_bRegular = true;
		m_lTime = 0;

		// Initial capacity 5; the vector grows as listeners are added.
		m_vecTVTimerWentOffListener = new Vector(5);
	}

	/**
	 * Adds the specified TVTimerWentOffListener to receive TVTimerWentOffEvents
	 * for this TVTimerSpec instance.
	 * 
	 * @param l
	 *            the TVTimerWentOffListener.
	 * @exception NullPointerException
	 *                if l is null.
	 * 
	 */
	public void addTVTimerWentOffListener(final TVTimerWentOffListener l) {
		// Tracing runs before the null check, so a null listener is logged before the exception is
		// thrown.
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + l);
		}
		// Rejecting null here means notifyListeners never calls through a null entry.
		if (l == null) {
			throw new NullPointerException();
		}

		synchronized (this) {
			// Adding the same listener twice registers it twice, so it is notified twice per
			// firing.
			m_vecTVTimerWentOffListener.add(l);
		}

	}

	/**
	 * Retrieve the time from the timer.
	 */
	public long getTime() {

		// Read without locking; the value is an absolute time, a delay, or the repeat interval
		// when isRepeat() is true.
		return m_lTime;
	}

	/**
	 * Tests whether this timer is an absolute timer.
	 * 
	 * <br>
	 * This method returns <code>true</code> if and only if this is an absolute
	 * timer.
	 * 
	 * @return <code>true</code> if this is an absolute timer; <code>false</code>
	 *         otherwise.
	 */
	public boolean isAbsolute() {
		return m_bAbsolute;
	}

	/**
	 * This method returns <code> true</code> if and only if this timer is to be
	 * scheduled according to user specified start time and the user specified
	 * interval time. If this method returns <code> false</code>, the timer
	 * implementation may take good care of the start time and interval time of
	 * the timer.
	 * 
	 * @return <code> true</code> if this is an regular timer; <code>false</code>
	 *         otherwise.
	 */
	public boolean isRegular() {
		return m_bRegular;
	}

	/**
	 * Tests whether this timer is to be repeated. if this timer is repeat,
	 * getTime() is the interval time of the timer.<br>
	 * 
	 * <br>
	 * This method returns <code>true</code> if and only if this timer is to be
	 * repeated.
	 * 
	 * @return <code>true</code> if this is a repeat timer; <code>false</code>
	 *         otherwise.
	 */
	public boolean isRepeat() {
		return m_bRepeat;
	}

	/**
	 * This method is conceptually &quot;protected&quot;. It should only be
	 * called by the TVTimer implementation.
	 */
	public void notifyListeners(TVTimer timer) {
		// Checked before any listener is touched, so a null timer notifies no one.
		if (timer == null) {
			throw new NullPointerException();
		}

		Object[] listeners = null;
		Vector tempVector = null;

		// Iterates a snapshot taken under the lock: adds or removes during notification, including
		// from a callback, do not affect this round, and no lock is held while callbacks run.
		synchronized (this) {
			tempVector = ((Vector) m_vecTVTimerWentOffListener.clone());
		}

		for (Enumeration enumListener = tempVector.elements(); enumListener
				.hasMoreElements();) {
			TVTimerWentOffListener tempListener = (TVTimerWentOffListener) enumListener
					.nextElement();

			// Each listener gets its own event object; an exception thrown by one listener stops
			// notification of the rest.
			tempListener.timerWentOff(new TVTimerWentOffEvent(timer, this));

		}
	}

	/**
	 * Removes the specified listener so that it no longer receives
	 * TVTimerWentOffEvents for this event. If the same listener has been added
	 * to this TVTimerSpec instance more than once, its first occurrence is
	 * removed. If there is no such listener registered, no exception is thrown
	 * and no action is performed.
	 * 
	 * @param l
	 *            the TVTimerWentOffListener.
	 * @exception NullPointerException
	 *                if l is null.
	 */
	public void removeTVTimerWentOffListener(final TVTimerWentOffListener l) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + l);
		}
		if (l == null) {
			throw new NullPointerException();
		}

		synchronized (this) {
			// Vector.remove(Object) removes only the first equal occurrence and does nothing when
			// absent.
			m_vecTVTimerWentOffListener.remove(l);
		}

	}

	/**
	 * Changes whether this is an absolute timer. An absolute timer is one that
	 * uses local time of day for the specification of its time. A delay timer
	 * is one that uses time relative to the current time for the specification
	 * of its time.
	 * 
	 * @param bAbsolute
	 *            <code>true</code> if this instance is an absolute timer;
	 *            <code>false</code> if it is a relative type timer.
	 * @see #setAbsoluteTime
	 * @see #setDelayTime
	 */
	public void setAbsolute(boolean bAbsolute) {
		m_bAbsolute = bAbsolute;
	}

	/**
	 * Changes the recurrence time of this timer to an absolute value.
	 * <p>
	 * This has the same effect as calling <br>
	 * <code>
	 * setAbsolute(true);<br>
	 * setTime(t);<br>
	 * setRepeat(false);<br>
	 * </code>
	 * 
	 * @param t
	 *            the new absolute time value for this timer.
	 * 
	 * @exception IllegalArgumentException
	 *                if a negative time argument is provided.
	 * 
	 * @see #setAbsolute
	 * @see #setTime
	 * @see #setRepeat
	 */
	public void setAbsoluteTime(long t) {
		// Checked first so a rejected value leaves all three fields unchanged.
		if (t < 0) {
			throw new IllegalArgumentException();
		}
		setAbsolute(true);
		setTime(t);
		// Always clears repeat, even after an earlier setRepeat(true); call setRepeat afterwards
		// to get a repeating timer.
		setRepeat(false);
	}

	/**
	 * Changes the recurrence time of this timer to a relative value.
	 * <p>
	 * This has the same effect as calling <br>
	 * <code>
	 * setAbsolute(false);<br>
	 * setTime(t);<br>
	 * setRepeat(false);<br>
	 * </code>
	 * 
	 * @param t
	 *            the new delay time value for this timer.
	 * 
	 * @exception IllegalArgumentException
	 *                if a negative time argument is provided.
	 * 
	 * @see #setAbsolute
	 * @see #setTime
	 * @see #setRepeat
	 * 
	 */
	public void setDelayTime(long t) {
		// Checked first so a rejected value leaves the flags and time unchanged.
		if (t < 0) {
			throw new IllegalArgumentException();
		}
		setAbsolute(false);
		setTime(t);
		// Clears repeat, as setAbsoluteTime does.
		setRepeat(false);
	}

	/**
	 * Changes whether the timer is to be scheduled on regular boundaries.
	 * 
	 * @param bRegular
	 *            - If true, then the timer may be scheduled according to user
	 *            specified start time and the interval. If false, the timer may
	 *            be scheduled randomly
	 * 
	 */
	public void setRegular(boolean bRegular) {
		m_bRegular = bRegular;
	}

	/**
	 * Changes whether this timer is to be repeated.<br>
	 * 
	 * @param bRepeat
	 *            if <code>true</code>, then repeat should be on, off
	 *            otherwise.<br>
	 * 
	 */
	public void setRepeat(boolean bRepeat) {
		m_bRepeat = bRepeat;
	}

	/**
	 * Changes the time of this timer.
	 * 
	 * @param t
	 *            the new time for this timer.<br>
	 * @exception IllegalArgumentException
	 *                if a negative timer argument is provided.
	 */
	public void setTime(long t) {
		// Zero is accepted; only negative values are rejected.
		if (t < 0) {
			throw new IllegalArgumentException();
		}
		m_lTime = t;
	}

	/**
	 * Returns a string representation of the object. In general, the toString
	 * method returns a string that "textually represents" this object. The
	 * result should be a concise but informative representation that is easy
	 * for a person to read. It is recommended that all subclasses override this
	 * method.
	 * 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(128);
		// Starts with Object's class-name-and-hash form.
		sb.append(super.toString());

		// The listener count is read without holding the lock.
		sb.append(": ").append("Absolute(").append(m_bAbsolute).append(
				"),Regular(").append(m_bRegular).append("),Repeat(").append(
				m_bRepeat).append("),Time:").append(m_lTime).append(
				",ListenerNO:").append(m_vecTVTimerWentOffListener.size());

		return sb.toString();
	}
}
