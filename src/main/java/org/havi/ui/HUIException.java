/*
 * Checked exception for this UI package, built with or without a message.
 */
package org.havi.ui;

public class HUIException extends Exception {

	private static final long serialVersionUID = 153171066594088401L;

	public HUIException() {
		super();
	}

	public HUIException(String message) {
		super(message);
	}
}
