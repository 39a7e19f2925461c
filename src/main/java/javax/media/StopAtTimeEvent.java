/*
 * Stop event subtype that adds nothing; its states and media time are kept and printed by
 * StopEvent.
 */
package javax.media;

public class StopAtTimeEvent extends StopEvent {
	private static final long serialVersionUID = 2368816810004123975L;
	
	public StopAtTimeEvent(Controller controller, int previousState, int currentState, int targetState, Time mediaTime) {
		super(controller, previousState, currentState, targetState, mediaTime);
	}
}
