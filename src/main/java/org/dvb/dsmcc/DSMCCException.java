/*
 * I/O exception for DSMCC failures, created with or without a message.
 */
package org.dvb.dsmcc;

import java.io.IOException;

public class DSMCCException extends IOException {

	private static final long serialVersionUID = -4212988559885298015L;

	public DSMCCException() {
	}
	
	public DSMCCException(String message) {
		super(message);
	}

}
