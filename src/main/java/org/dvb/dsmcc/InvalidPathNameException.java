package org.dvb.dsmcc;

/**
 * Spelled PathName with a capital N, unlike InvalidPathnameEvent. The detail message is optional.
 */
public class InvalidPathNameException extends DSMCCException {

    private static final long serialVersionUID = -6530605302534027097L;

    /**
     * Constructs an InvalidPathNameException with no detail string.
     */
    public InvalidPathNameException() {
        super();
    }


    /**
     * Constructs an InvalidPathNameException which includes the message.
     * @param message the message includes the cause.
     */
    public InvalidPathNameException(String message) {
        super(message);
    }

}
