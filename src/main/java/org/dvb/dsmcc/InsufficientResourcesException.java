package org.dvb.dsmcc;

/**
 * Declared by DSMCCStreamEvent.subscribe; the message, when given, describes the failure.
 */
public class InsufficientResourcesException extends DSMCCException {

    /**
     * Fixed so serialized forms stay compatible.
     */
    private static final long serialVersionUID = -3516421612040924361L;

    public InsufficientResourcesException() {
        super();
    }


    /**
     * Constructs a {@code InsufficientResourcesException} with a message describing the exception.
     * @param message the description
     */
    public InsufficientResourcesException(String message) {
        super(message);
    }

}
