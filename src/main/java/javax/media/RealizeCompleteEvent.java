/*
 * Transition event for finished realizing; the previous, current and target states go unchanged to
 * TransitionEvent.
 */
package javax.media;

public class RealizeCompleteEvent extends TransitionEvent {
	private static final long serialVersionUID = -6245983218690797890L;
	
	public RealizeCompleteEvent(Controller controller, int previousState, int currentState, int targetState) {
		super(controller, previousState, currentState, targetState);
	}
}
