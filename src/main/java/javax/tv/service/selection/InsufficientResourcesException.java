package javax.tv.service.selection;

/**
 * An InsufficientResourcesException indicates that insufficient resources
 * are available to process a service context request.
 */
public class InsufficientResourcesException extends ServiceContextException {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 4013749854109414180L;

    /** 
     * Initializes this exception to have a null message.
     */
    public InsufficientResourcesException() {
        // Leaves the message null.
        super();
    }
    
    /**
     * Initializes this exception to have a specified message.
     * @param msg - The message associated with this exception.If this message
     * is a null value, then this exception shall have no message.
     */
    public InsufficientResourcesException(String msg) {
        // A null msg leaves getMessage returning null.
        super(msg);        
    }
}
