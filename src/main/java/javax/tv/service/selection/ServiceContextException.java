package javax.tv.service.selection;

/**
 * Exceptions of this type indicate all the problems which may arise when a
 * ServiceContext is created.
 */

public class ServiceContextException extends Exception {

    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 6673108039498606562L;
    
    public ServiceContextException() {
        // Leaves the message null.
        super();
    }
    
    public ServiceContextException(String msg) {  
        // A null msg leaves getMessage returning null.
        super(msg);
    }
}
