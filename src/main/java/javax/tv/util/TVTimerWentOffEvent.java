package javax.tv.util;

import java.util.EventObject;

/**
 * Event fired when a TVTimerSpec goes off.
 *
 */
public class TVTimerWentOffEvent extends EventObject {

	private static final long serialVersionUID = -2429738748897860796L;
	private TVTimerSpec m_timerSpec = null;

	/**
	 * @param source
	 *            the TVTimer that fired this event.
	 * @param timerspec
	 *            the TVTimerSpec that went off.
	 */
	public TVTimerWentOffEvent(TVTimer source, TVTimerSpec timerspec) {
		// The timer becomes the EventObject source, so getSource() returns the TVTimer; the spec
		// is held separately.
		super(source);
		m_timerSpec = timerspec;
	}

	/**
	 * Returns the timerspec that fired this event.
	 * 
	 * @return the TVTimerSpec of the TVTimer that went off.
	 */
	public TVTimerSpec getTimerSpec() {
		return m_timerSpec;
	}

}
