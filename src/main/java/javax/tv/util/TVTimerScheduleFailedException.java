/*
 * Checked exception for a TV timer that failed to schedule; it has only the default constructor.
 */
package javax.tv.util;

public class TVTimerScheduleFailedException extends Exception {
}
