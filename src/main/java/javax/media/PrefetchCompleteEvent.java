/*
 * Transition event for finished prefetching; the previous, current and target states go unchanged
 * to TransitionEvent.
 */
package javax.media;

public class PrefetchCompleteEvent extends TransitionEvent {
	private static final long serialVersionUID = -8553987744686248909L;
	
	public PrefetchCompleteEvent(Controller controller, int previousState, int currentState, int targetState) {
		super(controller, previousState, currentState, targetState);
	}
}
