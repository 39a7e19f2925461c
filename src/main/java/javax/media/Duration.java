/*
 * Media length; the two markers are Long.MAX_VALUE and one less than it.
 */
package javax.media;

public interface Duration {
	Time DURATION_UNBOUNDED = new Time(Long.MAX_VALUE);
	Time DURATION_UNKNOWN = new Time(Long.MAX_VALUE - 1);

	Time getDuration();
}
