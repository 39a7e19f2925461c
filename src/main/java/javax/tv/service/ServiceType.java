/*
 * Named type whose only state is the string toString returns.
 */
package javax.tv.service;

public class ServiceType {
	private final String m_name;

	protected ServiceType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
