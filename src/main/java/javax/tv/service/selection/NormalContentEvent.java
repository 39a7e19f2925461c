package javax.tv.service.selection;

/**
 * A Normal Content Event indicates that a service context has started
 * presenting normal content.
 */
public class NormalContentEvent extends PresentationChangedEvent {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -1674355342624903458L;
    
    private ServiceContext m_oServiceContext = null;
    
    /**
     * Initializes this event with its source.
     * @param ServiceContext the Service Context for which presentation has 
     * changed.
     */
    public NormalContentEvent(ServiceContext sc) {
        // java.util.EventObject throws IllegalArgumentException for a null source, so sc must not
        // be null.
        super(sc);
        m_oServiceContext = sc;
    }
    
    /**
     * Gets the source of this event. 
     * @return ServiceContext the source of this event.
     */
    public ServiceContext getServiceContext() {
        return m_oServiceContext; 
    }
}
