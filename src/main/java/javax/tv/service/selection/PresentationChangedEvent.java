package javax.tv.service.selection;

/**
 * Presentation Changed Events are supplied by a ServiceContext to provide 
 * information on changes to the state of the ServiceContext related to the
 * availability of the contexts presentation, and the ability of the terminal 
 * to decrypt the transport stream.
 */
public class PresentationChangedEvent extends ServiceContextEvent {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 251453598566610194L;

    private ServiceContext m_oServiceContext = null;
    
    /**
     * Initializes this event with its source.
     * @param ServiceContext the Service Context for which presentation has
     * changed.
     */
    public PresentationChangedEvent(ServiceContext sc) {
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
