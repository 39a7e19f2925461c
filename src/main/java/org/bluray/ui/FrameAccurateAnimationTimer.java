/*
 * Holds an animation's start and stop media times. getInstance rejects null times and any pair
 * whose start is not strictly before its stop, so a 2 s start with a 2 s stop throws. The Time
 * objects passed in are kept as given, and the getters log their nanosecond values when the FAA
 * dump flag is set.
 */
package org.bluray.ui;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import javax.media.Time;

public class FrameAccurateAnimationTimer {

	public static FrameAccurateAnimationTimer getInstance(Time startTime,
			Time stopTime) throws IllegalArgumentException {
		if (startTime == null || stopTime == null
				|| startTime.getNanoseconds() >= stopTime.getNanoseconds()) {
			throw new IllegalArgumentException(
					"illegal params to FrameAccurateAnimationTimer.getInstance()");
		}
		return new FrameAccurateAnimationTimer(startTime, stopTime);
	}

	/**
	 * Private, so every instance has passed the checks in getInstance.
	 */
	private FrameAccurateAnimationTimer(Time startTime, Time stopTime)
			throws IllegalArgumentException {
		this.m_startTime = startTime;
		this.m_stopTime = stopTime;
		
		if (DEBUG) {
		    BDJTrace.info("Start:" + startTime.getNanoseconds() + ", Stop:" + stopTime.getNanoseconds());
		}
	}

	public Time getStartTime() {
		if (DEBUG) {
			BDJTrace.info("" + m_startTime.getNanoseconds());
		}
		return m_startTime;
	}

	public Time getStopTime() {
		if (DEBUG) {
			BDJTrace.info("" + m_stopTime.getNanoseconds());
		}
		return m_stopTime;
	}

	public String toString()
	{
		return "StartTime:"+m_startTime.getNanoseconds()+", StopTime:"+m_stopTime.getNanoseconds();
	}
	
	private Time m_startTime;

	private Time m_stopTime;

	private final boolean DEBUG = RegistryHelper.isDumpFAACommand();
}
