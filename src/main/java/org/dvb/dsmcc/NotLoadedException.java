package org.dvb.dsmcc;

/**
 * Declared by the DSMCCStreamEvent(DSMCCObject) constructor when the object is not loaded.
 */
public class NotLoadedException extends DSMCCException {

    private static final long serialVersionUID = -2023178903816482620L;

    /**
     * Constructs a {@code NotLoadedException}
     */
    public NotLoadedException(){
	super();
    }


    /**
     * Constructs a {@code NotLoadedException} with a message describing the exception.
     * @param message the description
     */
    public NotLoadedException(String message){
	super(message);
    }

}
