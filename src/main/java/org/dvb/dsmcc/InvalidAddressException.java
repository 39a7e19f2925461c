package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class InvalidAddressException extends DSMCCException {

    private static final long serialVersionUID = 2608051519198127889L;

    /**
     * Constructs a new {@code InvalidAddressException}.
     */
    public InvalidAddressException() {
        super();
    }


    /**
     * Constructs an InvalidAddressException which includes the message.
     * @param message the message includes the cause.
     */
    public InvalidAddressException(String message) {
        super(message);
    }

}
