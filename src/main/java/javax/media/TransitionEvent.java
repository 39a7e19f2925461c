/*
 * Event that records a Controller's previous, current and target states for one transition, with a
 * helper that turns a state constant into a readable name.
 */
package javax.media;

/**
 * Base of the events that report a state transition of a Controller.
 */
public class TransitionEvent extends ControllerEvent {
	int m_previousState;
	int m_currentState;
	int m_targetState;

	public TransitionEvent(Controller from, int previous, int current, int target) {
		super(from);
		m_previousState = previous;
		m_currentState = current;
		m_targetState = target;
	}

	/**
	 * Maps each of the six Controller state constants to its name; any other value yields
	 * "<Unknown>".
	 */
	static String stateName(int state) {
		switch (state) {
		case Controller.Unrealized:
			return "Unrealized";
		case Controller.Realizing:
			return "Realizing";
		case Controller.Realized:
			return "Realized";
		case Controller.Prefetching:
			return "Prefetching";
		case Controller.Prefetched:
			return "Prefetched";
		case Controller.Started:
			return "Started";
		default:
			return "<Unknown>";
		}
	}
}
