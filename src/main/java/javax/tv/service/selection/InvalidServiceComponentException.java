package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * An InvalidServiceComponentException indicates that a service component
 * is invalid.
 */
public class InvalidServiceComponentException extends ServiceContextException {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 8771744315424903373L;
    /**
     * Not checked, so it may be null if the caller passed null.
     */
    private Locator m_oLocator = null;
    
    /**
     * Initializes this exception to have a null message.
     */
    public InvalidServiceComponentException(Locator sc) {
        // The message is null. Only the locator is recorded.
        super();
        this.m_oLocator = sc;
    }
    
    /**
     * Initializes this exception with a description of the reason
     * that it was thrown.
     * @param msg - The description of the reason that this exception was
     * thrown. If this description is null, then this exception shall have no
     * message.
     */
    public InvalidServiceComponentException(Locator sc, String msg) {
        // A null msg leaves getMessage returning null. The locator is stored either way.
        super(msg);
        this.m_oLocator = sc;
    }
    
    /**
     * Returns the invalid service component for which this exception was sent.
     * @return the invalid service component for which this exception was sent.
     */
    public Locator getInvalidServiceComponent() {
        return m_oLocator;
    }
}
