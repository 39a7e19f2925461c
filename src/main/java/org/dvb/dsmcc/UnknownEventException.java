package org.dvb.dsmcc;

/**
 * Thrown when a stream event is deferred for resolution but the event can not be resolved.
 * <p>
 * @see StreamEventClient
 */
public class UnknownEventException extends DSMCCException {

    private static final long serialVersionUID = -6060567317871150454L;

    /**
     * Constructs a <code>UnknownEventException</code> with <code>null</code> as its error detail message.
     */
    public UnknownEventException() {
        super();
    }

    /**
     * Constructs an <code>UnknownEventException</code> with the specified detail message.
     *
     * @param s the error message.
     */
    public UnknownEventException(String s) {
        // The message is passed to DSMCCException. The no-argument constructor leaves it null.
        super(s);
    }
}
