/*
 * Event that records the media time a controller was set to, keeping the given Time as passed with
 * no null check.
 */
package javax.media;

public class MediaTimeSetEvent extends ControllerEvent {
	private static final long serialVersionUID = 4997320096802360926L;
	private Time m_mediaTime;
	
	public MediaTimeSetEvent(Controller controller, Time mediaTime) {
		super(controller);
		this.m_mediaTime = mediaTime;
	}
	
	public Time getMediaTime() {
		return m_mediaTime;
	}
	
	@Override
	public String toString() {
		// Uses the runtime class name, so a subclass prints its own name with this same source and
		// time layout.
		return (getClass().getName() + "[" + "source=" + this.m_eventSrc + "," + "mediaTime=" + this.m_mediaTime + "]");
	}
}
