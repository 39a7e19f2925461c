package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * Thrown when a SortingFilter is used to retrieve a list of services and the
 * ServiceFilter classes supplied cannot provide the necessary ordering of
 * services to satisfy the sortOrder parameter.
 */
public class SortNotAvailableException extends SIException {

    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -2363838667886523238L;

    public SortNotAvailableException() {
        // Leaves the message null.
        super();
    }
    
    public SortNotAvailableException(String msg) {
        super(msg);
    }

}
