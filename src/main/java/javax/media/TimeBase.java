/*
 * A time source that gives its current time as a Time object or as plain nanoseconds.
 */
package javax.media;

public interface TimeBase {
	Time getTime();

	long getNanoseconds();
}
