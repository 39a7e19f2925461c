/*
 * Stop event subtype that adds nothing; its states and media time are kept and printed by
 * StopEvent.
 */
package javax.media;

public class RestartingEvent extends StopEvent {
	private static final long serialVersionUID = -1197811930362998437L;
	
	public RestartingEvent(Controller controller, int previousState, int currentState, int targetState, Time mediaTime) {
		super(controller, previousState, currentState, targetState, mediaTime);
	}
}
