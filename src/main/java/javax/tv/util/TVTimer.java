package javax.tv.util;

import com.cl.bdj.tv.util.TVTimerImpl;

/**
 * an abstract implementation of the Java TV timer serves as the service timer
 * scheduler.
 * 
 */
public abstract class TVTimer {

	/** timer used in timerspec of spec. */
	private static TVTimer m_timer = null;

	/**
	 * This method instantiates a TVTimer singleton instance. Consecutive calls
	 * to getTimer() always return the same TVTimer.
	 * 
	 * @return returns a singleton TVTimer. This static method never returns
	 *         null.
	 */
	public static TVTimer getTimer() {
		// Fast path that skips locking once the instance exists.
		if (m_timer != null) {
			return m_timer;
		}

		Class cTemp;
		// The Class object used as the lock is resolved once and cached; TVTimer's class by name
		// is the same Class as TVTimer.class, so all callers lock one monitor.
		if (tvTimerClass == null) {
			cTemp = loadClass("javax.tv.util.TVTimer");
			tvTimerClass = cTemp;
		} else {
			cTemp = tvTimerClass;
		}

		// The null check is repeated under the lock so concurrent first callers create only one
		// TVTimerImpl.
		synchronized (cTemp) {
			if (m_timer == null) {
				m_timer = new TVTimerImpl();
			}
			return m_timer;
		}
	}

	/**
	 * Gets the minimum granularity of time that may be represented in a
	 * TVTimerSpec in milliseconds.
	 * 
	 * @return returns the minimum supported granularity of time on this
	 *         platform.
	 */
	public abstract long getGranularity();

	/**
	 * Gets the minimum repeat interval that may be represented in a
	 * TVTimerSpec. Requests for repeat intervals below this value is ignored.
	 * 
	 * 
	 * @return returns the minimum supported repeating interval on this
	 *         platform.
	 */
	public abstract long getMinRepeatInterval();

	/**
	 * This method schedules a TVTimerSpec with the timer. The timer will fire
	 * the event immediately if the TVTimerSpec has a time value less than the
	 * current time.
	 * 
	 * @param spec
	 *            the TVTimerSpec to be scheduled.
	 * @exception TVTimerScheduleFailedException
	 *                if the TVTimerSpec schedule request fails.
	 * @exception NullPointerException
	 *                if the parameter spec is null.
	 */
	public abstract TVTimerSpec scheduleTimerSpec(TVTimerSpec spec)
			throws TVTimerScheduleFailedException;

	/**
	 * Deschedule a TVTimerSpec with the timer.
	 * 
	 * @param spec
	 *            the TVTimerSpec to be descheduled.
	 * @exception NullPointerException
	 *                if the parameter spec is null.
	 */
	public abstract void deschedule(TVTimerSpec spec);

	/**
	 * Cached lock object for getTimer(); package-visible.
	 */
	static Class tvTimerClass = null;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so getTimer() needs no
	 * throws clause.
	 */
	static Class loadClass(String clazz) {
		try {
			return Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
