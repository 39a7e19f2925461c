/*
 * Named type whose only state is the string toString returns.
 */
package javax.tv.service;

public class ServiceInformationType {
	private final String m_name;

	protected ServiceInformationType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
