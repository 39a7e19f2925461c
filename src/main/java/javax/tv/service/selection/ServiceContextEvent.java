package javax.tv.service.selection;

import java.util.EventObject;

/**
 * Base for all ServiceContext events. The source is also kept here, typed, so no cast is needed.
 */
public class ServiceContextEvent  extends EventObject {
    private static final long serialVersionUID = 4572645448543433329L;
    private ServiceContext m_oServiceContext = null;
    
    /**
     * Initializes this event with its source.
     * @param ServiceContext the Service Context from which the event is 
     * originated.
     */
    public ServiceContextEvent(ServiceContext sc) {
        // java.util.EventObject throws IllegalArgumentException for a null source, so every
        // subclass fails here on null.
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
