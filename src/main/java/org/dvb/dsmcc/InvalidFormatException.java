package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class InvalidFormatException extends DSMCCException {

    private static final long serialVersionUID = 5732397886357486569L;

    /**
     * Constructs a new {@code InvalidFormatException}.
     */
    public InvalidFormatException() {
        super();
    }

    /**
     * Constructs an InvalidFormatException which includes the message.
     * @param message the message includes the cause.
     */
    public InvalidFormatException(String message) {
        super(message);
    }

}
