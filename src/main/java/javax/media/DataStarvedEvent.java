/*
 * Adds no fields and passes the controller, the three int arguments and the media time unchanged
 * to StopEvent.
 */
package javax.media;

public class DataStarvedEvent extends StopEvent {

    public DataStarvedEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }

	private static final long serialVersionUID = -4842722074471844558L;
}
