package javax.tv.service.selection;

/**
 * This event provides notification that a Service Context has been destroyed
 * and as such shall not be subsequently used.
 */
public class ServiceContextDestroyedEvent extends ServiceContextEvent {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -2924766323672484870L;
    
    private ServiceContext m_oServiceContext = null;
    
    /**
     * Initializes this event with its source.
     * @param ServiceContext the Service Context from which the event is 
     * originated.
     */
    public ServiceContextDestroyedEvent(ServiceContext sc) {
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
