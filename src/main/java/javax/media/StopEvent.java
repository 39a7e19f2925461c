/*
 * Transition event for a stop that also carries the media time. RestartingEvent, StopAtTimeEvent
 * and StopByRequestEvent extend it without adding fields.
 */
package javax.media;

public class StopEvent extends TransitionEvent {
	private static final long serialVersionUID = -108455706787789990L;
	private Time m_mediaTime;
	
	public StopEvent(Controller controller, int previousState, int currentState, int targetState, Time mediaTime) {
		super(controller, previousState, currentState, targetState);
		this.m_mediaTime = mediaTime;
	}
	
	public Time getMediaTime() {
		return this.m_mediaTime;
	}
	
	@Override
	public String toString() {
		// Using getClass().getName() lets each stop subtype reuse this format while showing its
		// own class name.
		return (getClass().getName() + "[" + "source=" + this.m_eventSrc + "," + "previous=" + stateName(this.m_previousState) + "," + "current="
				+ stateName(this.m_currentState) + "," + "target=" + stateName(this.m_targetState) + "," + "mediaTime=" + this.m_mediaTime + "]");
	}
}
