/*
 * An HUIException subclass built with or without a message.
 */
package org.havi.ui;

public class HMatteException extends HUIException {

	private static final long serialVersionUID = 1L;

	public HMatteException() {
		super();
	}

	public HMatteException(String message) {
		super(message);
	}
}
