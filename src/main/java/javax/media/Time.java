/*
 * Media time stored as a long count of nanoseconds and convertible to and from seconds.
 */
package javax.media;

/**
 * A media time, held in nanoseconds.
 */
public class Time {
	protected long nanoseconds;

	public Time(long nanoseconds) {
		this.nanoseconds = nanoseconds;
	}

	public Time(double seconds) {
		// The cast truncates toward zero, so 1.5e-9 seconds becomes 1 nanosecond.
		this.nanoseconds = (long) (seconds * 1000000000L);
	}

	public long getNanoseconds() {
		return nanoseconds;
	}

	public double getSeconds() {
		return nanoseconds / 1000000000.0;
	}
}
