/*
 * Named failure reasons for service information requests: CANCELED, DATA_UNAVAILABLE and UNKNOWN,
 * each a single shared instance compared by identity.
 */
package javax.tv.service;

public class SIRequestFailureType {
	public static final SIRequestFailureType CANCELED = new SIRequestFailureType("CANCELED");
	public static final SIRequestFailureType DATA_UNAVAILABLE = new SIRequestFailureType("DATA_UNAVAILABLE");
	public static final SIRequestFailureType UNKNOWN = new SIRequestFailureType("UNKNOWN");

	private final String m_name;

	/**
	 * Protected, so only subclasses and this package can add reasons.
	 */
	protected SIRequestFailureType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
