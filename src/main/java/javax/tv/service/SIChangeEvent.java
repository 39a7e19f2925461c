package javax.tv.service;

import java.util.EventObject;

/**
 * Base of the events that report a change of service information.
 */
public abstract class SIChangeEvent extends EventObject {
	private final SIChangeType m_changeType;

	public SIChangeEvent(Object source, SIChangeType type, SIElement e) {
		super(source);
		m_changeType = type;
	}

	public SIChangeType getChangeType() {
		return m_changeType;
	}
}
