/*
 * Stop event subtype that adds nothing of its own; its states and media time are kept and printed
 * by StopEvent.
 */
package javax.media;

public class StopByRequestEvent extends StopEvent {
	private static final long serialVersionUID = -4184764659141268510L;
	
	public StopByRequestEvent(Controller controller, int previousState, int currentState, int targetState, Time mediaTime) {
		super(controller, previousState, currentState, targetState, mediaTime);
	}
}
