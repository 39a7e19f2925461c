/*
 * Clock interface of the Java Media Framework API, covering media time, rate, stop time, time base
 * and the mapping of media time to time-base time.
 */
package javax.media;

public interface Clock {
	/**
	 * RESET wraps Long.MAX_VALUE, a value set apart as a marker rather than a real time.
	 */
	Time RESET = new Time(Long.MAX_VALUE);

	void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException;

	void syncStart(Time at);

	void stop();

	void setStopTime(Time stopTime);

	Time getStopTime();

	void setMediaTime(Time now);

	Time getMediaTime();

	long getMediaNanoseconds();

	Time getSyncTime();

	TimeBase getTimeBase();

	Time mapToTimeBase(Time t) throws ClockStoppedException;

	float getRate();

	float setRate(float factor);
}
