/*
 * Controller event carrying the playback rate it reports, stored as given with no range check.
 */
package javax.media;

public class RateChangeEvent extends ControllerEvent {
	private static final long serialVersionUID = -4309084726746516995L;
	private float m_rate;
	
	public RateChangeEvent(Controller controller, float rate) {
		super(controller);
		this.m_rate = rate;
	}
	
	public float getRate() {
		return this.m_rate;
	}
	
	@Override
	public String toString() {
		// The runtime class name is used, so subclasses print their own name with this source and
		// rate layout.
		return (getClass().getName() + "[" + "source=" + this.m_eventSrc + "," + "rate=" + this.m_rate + "]");
	}
}
