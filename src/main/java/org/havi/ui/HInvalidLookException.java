/*
 * An HUIException subclass that can only be built with a message.
 */
package org.havi.ui;

public class HInvalidLookException extends HUIException {

	private static final long serialVersionUID = 1L;

	public HInvalidLookException(String message) {
		super(message);
	}
}
