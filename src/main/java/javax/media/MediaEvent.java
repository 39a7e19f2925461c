/*
 * Marker interface with no members, a common type for media events.
 */
package javax.media;

public interface MediaEvent {
}
