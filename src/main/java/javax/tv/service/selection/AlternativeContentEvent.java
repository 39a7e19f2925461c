package javax.tv.service.selection;

/**
 * An Alternative Content Event indicates that a service context has started
 * presenting alternative content in response to a failure to decrypt the
 * requested content.
 */
public class AlternativeContentEvent extends PresentationChangedEvent {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 1804554665597541865L;
    private ServiceContext m_oServiceContext = null;
    
    /**
     * Initializes this event with its source.
     * @param ServiceContext the Service Context for which presentation has
     * changed.
     */
    public AlternativeContentEvent(ServiceContext sc) {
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
