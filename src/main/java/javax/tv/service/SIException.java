/*
 * Checked exception type with an optional reason message.
 */
package javax.tv.service;

public class SIException extends Exception {
	public SIException() {
	}

	public SIException(String reason) {
		super(reason);
	}
}
