/*
 * Base media event that keeps its Controller in the package-visible m_eventSrc field. Subclasses'
 * toString methods read that field directly. getSource returns the field, so callers get the same
 * object as getSourceController.
 */
package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject implements MediaEvent {

	private static final long serialVersionUID = 8907986386036595583L;
	Controller m_eventSrc;

    public ControllerEvent(Controller from) {
        // EventObject throws IllegalArgumentException for a null source, so a null controller
        // fails here.
        super(from);
        m_eventSrc = from;
    }

    public Object getSource() {
        return m_eventSrc;
    }

    public Controller getSourceController() {
        return m_eventSrc;
    }

    public String toString() {
        return (getClass().getName() + "[source=" + m_eventSrc + "]");
    }
}
