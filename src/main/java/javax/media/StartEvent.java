/*
 * Transition event for a start, carrying two times next to the three states: the media time and
 * the time-base time, both stored as given with no null checks.
 */
package javax.media;

public class StartEvent extends TransitionEvent {
	private static final long serialVersionUID = 7100130881917391764L;
	/**
	 * Held here rather than in TransitionEvent, so only start events expose it through
	 * getMediaTime.
	 */
	private Time m_mediaTime;
	private Time m_timeBaseTime;
	
	public StartEvent(Controller controller, int previousState, int currentState, int targetState, Time mediaTime, Time timeBaseTime) {
		super(controller, previousState, currentState, targetState);
		this.m_mediaTime = mediaTime;
		this.m_timeBaseTime = timeBaseTime;
	}
	
	public Time getMediaTime() {
		return this.m_mediaTime;
	}
	
	public Time getTimeBaseTime() {
		return this.m_timeBaseTime;
	}
	
	@Override
	public String toString() {
		// Each state int is shown through stateName rather than as a raw number, followed by both
		// times.
		return (getClass().getName() + "[" + "source=" + this.m_eventSrc + "," + "previous=" + stateName(this.m_previousState) + "," + "current="
				+ stateName(this.m_currentState) + "," + "target=" + stateName(this.m_targetState) + "," + "mediaTime=" + this.m_mediaTime + ","
				+ "timeBaseTime=" + this.m_timeBaseTime + "]");
	}
}
