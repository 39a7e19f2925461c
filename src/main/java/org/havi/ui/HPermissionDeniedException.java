/*
 * An HUIException subclass that can be created with or without a message.
 */
package org.havi.ui;

public class HPermissionDeniedException extends HUIException {

	private static final long serialVersionUID = 1L;

	public HPermissionDeniedException() {
		super();
	}

	public HPermissionDeniedException(String message) {
		super(message);
	}
}
