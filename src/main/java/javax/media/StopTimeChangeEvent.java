/*
 * Controller event reporting a new stop time, kept as the given Time with no null check, and shown
 * in toString.
 */
package javax.media;

public class StopTimeChangeEvent extends ControllerEvent {
	private static final long serialVersionUID = 8076017996725761224L;
	private Time m_stopTime;
	
	public StopTimeChangeEvent(Controller controller, Time stopTime) {
		super(controller);
		this.m_stopTime = stopTime;
	}
	
	public Time getStopTime() {
		return this.m_stopTime;
	}
	
	@Override
	public String toString() {
		// Prints the runtime class name, the source and the stop time in bracketed form.
		return (getClass().getName() + "[" + "source=" + this.m_eventSrc + "," + "stopTime=" + this.m_stopTime + "]");
	}
}
