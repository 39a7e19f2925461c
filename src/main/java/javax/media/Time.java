package javax.media;

/**
 * A media time, held in nanoseconds.
 */
public class Time {
	protected long nanoseconds;

	public Time(long nanoseconds) {
		this.nanoseconds = nanoseconds;
	}

	public long getNanoseconds() {
		return nanoseconds;
	}
}
