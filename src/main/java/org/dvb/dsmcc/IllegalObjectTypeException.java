package org.dvb.dsmcc;

/**
 * Thrown when a DSMCC object has the wrong type, such as a stream object that is not a stream
 * event.
 */
public class IllegalObjectTypeException extends DSMCCException {

    /**
     * Fixed so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 3843461457620081654L;

    /**
     * Constructs an IllegalObjectTypeException with no detail string.
     */
    public IllegalObjectTypeException() {
        super();
    }

    /**
     * Constructs an IllegalObjectTypeException with specific detail string.
     * @param message detail information of the exception.
     */

    public IllegalObjectTypeException(String message) {
        super(message);
    }

}
