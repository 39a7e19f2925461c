/*
 * A controller event that holds a new duration Time as given. The duration is also shown in
 * toString.
 */
package javax.media;

public class DurationUpdateEvent extends ControllerEvent {

    private Time m_duration;

    public DurationUpdateEvent(Controller from, Time newDuration) {
        super(from);
        m_duration = newDuration;
    }

    public Time getDuration() {
        return m_duration;
    }

    public String toString() {
        return (getClass().getName() + "[source=" + m_eventSrc + ",duration=" + m_duration + "]");
    }

	private static final long serialVersionUID = 5649703009124260217L;
}
