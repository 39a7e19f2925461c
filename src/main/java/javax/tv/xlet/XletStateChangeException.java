/*
 * Checked exception that an Xlet throws when a state change fails, with an optional message.
 */
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
	public XletStateChangeException() {
	}

	public XletStateChangeException(String s) {
		super(s);
	}
}
