/*
 * Adds no fields and forwards the controller, the three ints and the media time unchanged to
 * StopEvent.
 */
package javax.media;

public class EndOfMediaEvent extends StopEvent {

    public EndOfMediaEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }

	private static final long serialVersionUID = -332810065443454186L;
}
