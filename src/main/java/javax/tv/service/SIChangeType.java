/*
 * Fixed named change kinds ADD, REMOVE and MODIFY, compared by identity since equals is not
 * overridden.
 */
package javax.tv.service;

public class SIChangeType {
	public static final SIChangeType ADD = new SIChangeType("ADD");
	public static final SIChangeType REMOVE = new SIChangeType("REMOVE");
	public static final SIChangeType MODIFY = new SIChangeType("MODIFY");

	private final String m_name;

	/**
	 * Protected, so only subclasses and this package can create kinds.
	 */
	protected SIChangeType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
