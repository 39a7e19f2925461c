package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class NothingToAbortException extends DSMCCException {

    private static final long serialVersionUID = 7869781537572849172L;

    /**
     * Constructs a {@code NothingToAbortException}
     */
    public NothingToAbortException(){
	super();
    }


    /**
     * Constructs a {@code NothingToAbortException} with a message describing the exception.
     * @param message the description
     */
    public NothingToAbortException(String message){
	super(message);
    }

}
