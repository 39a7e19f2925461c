package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class NotEntitledException extends DSMCCException {

    private static final long serialVersionUID = -3766322418983618786L;
    /**
     * Constructs a {@code NotEntitledException}
     */
    public NotEntitledException(){
	super();

    }


    /**
     * Constructs a {@code NotEntitledException} with a message describing the exception.
     * @param message the description
     */
    public NotEntitledException(String message){
	super(message);
    }

}
