package org.dvb.dsmcc;

/**
 * DSMCC exception with an optional detail message; the no-argument form leaves the message null.
 */
public class MPEGDeliveryException extends DSMCCException {

    private static final long serialVersionUID = -513604711071908966L;

    /**
     * Constructs a {@code MPEGDeliveryException}
     */
    public MPEGDeliveryException(){
	super();
    }


    /**
     * Constructs a {@code MPEGDeliveryException} with a message describing the exception.
     * @param message the description
     */
    public MPEGDeliveryException(String message){
	super(message);
    }
}
