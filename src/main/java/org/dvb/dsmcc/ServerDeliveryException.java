package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class ServerDeliveryException extends DSMCCException {

    private static final long serialVersionUID = 817332203240031309L;

    /**
     * Constructs a {@code ServerDeliveryException}
     */
    public ServerDeliveryException(){
	super();
    }


    /**
     * Constructs a {@code ServerDeliveryException} with a message describing the exception.
     * @param message the description
     */
    public ServerDeliveryException(String message){
	super(message);
    }
}
