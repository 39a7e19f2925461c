/*
 * Adds toString output that reports the message held by ControllerClosedEvent.
 */
package javax.media;

public class ControllerErrorEvent extends ControllerClosedEvent {

    public ControllerErrorEvent(Controller from) {
        super(from);
    }

    public ControllerErrorEvent(Controller from, String message) {
        super(from, message);
    }

    public String toString() {
        return (getClass().getName() + "[source=" + m_eventSrc + ",message=" + message + "]");
    }

	private static final long serialVersionUID = -2211089124740774441L;
}
