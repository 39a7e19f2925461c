package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * Indicates that a filter is not supported in this environment.
 */
public class FilterNotSupportedException extends SIException {

    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 6703117827606216636L;

    /**
     * Default constructor. 
     */
    public FilterNotSupportedException() {
        // Leaves the message null.
        super();
    }
    
    /**
     * Construct an exception with a specific message.
     */
    public FilterNotSupportedException(String msg) {
        super(msg);
    }
}
