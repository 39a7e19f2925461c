/*
 * A controller event that carries a caching control and a progress count as given. Neither value
 * is checked. toString reports both, along with the source.
 */
package javax.media;

public class CachingControlEvent extends ControllerEvent {

    private CachingControl m_control;
    private long m_progress;

    public CachingControlEvent(Controller controller, CachingControl control, long contentProgress) {
        super(controller);
        m_control = control;
        m_progress = contentProgress;
    }

    public CachingControl getCachingControl() {
        return m_control;
    }

    public long getContentProgress() {
        return (m_progress);
    }

    public String toString() {
        // m_eventSrc is the package-visible source field set by ControllerEvent's constructor.
        return (getClass().getName() + "[source=" + m_eventSrc + ",cachingControl=" + m_control+ ",progress=" +
                m_progress + "]");
    }

	private static final long serialVersionUID = 920464954764302989L;
}
