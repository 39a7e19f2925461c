/*
 * Adds no fields and hands every argument unchanged to the StopEvent constructor.
 */
package javax.media;

public class DeallocateEvent extends StopEvent {

    public DeallocateEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }

	private static final long serialVersionUID = 8996833387965715081L;
}
