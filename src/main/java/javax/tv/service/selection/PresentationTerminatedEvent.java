package javax.tv.service.selection;

/**
 * A Presentation Terminated Event event indicates that a service context has
 * terminated the presentation of audio/video. The reason for the termination
 * is given by getReason().
 */
public class PresentationTerminatedEvent extends ServiceContextEvent {
    // The requested service in the service context 
    // has been removed from the mux.
    public static final int SERVICE_VANISHED = 0x01;
    
    // The service context tuned away from the service for a channel change.
    public static final int TUNED_AWAY = 0x02;
    
    // The service context has released resources such that 
    // presentation has terminated.
    public static final int RESOURCES_REMOVED = 0x03;
    
    // Access to the service has been withdrawn. 
    public static final int ACCESS_WITHDRAWN = 0x04;
    
    // The user requested stop on this ServiceContext
    public static final int USER_STOP = 0x05;
    
    /**
     * Reason code 255, for causes not covered by the codes above.
     */
    public static final int OTHER = 0xFF;
    
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 7465133495311748120L;
    
    /**
     * Holds whatever code the caller passed. Values outside the constants above are kept as given.
     */
    private int m_nReason = 0;
    private ServiceContext m_oServiceContext = null;

    /**
     * Initializes this event with its source and a reason for this event.  
     * A reason code of javax.tv.service.selection.PresentationTerminatedEvent.OTHER
     *  may be used for reasons not defined in this event class description.
     * @param ServiceContext the Service Context for which presentation has changed.
     * @param int Why the situation that led to the sending of the PresentationTerminatedEvent.
     */
    public PresentationTerminatedEvent(ServiceContext sc, int reason) {
        // java.util.EventObject throws IllegalArgumentException for a null source, so sc must not
        // be null.
        super(sc);
        m_oServiceContext = sc;
        // Not range-checked against the defined codes.
        m_nReason = reason;
    }
    
    /**
     * Retrieve the reason for this event being sent
     * @return integer the reason for this event being sent.
     */
    public int getReason() {
        return m_nReason;
    }
    
    /**
     * Gets the source of this event. 
     * @return ServiceContext the source of this event.
     */
    public ServiceContext getServiceContext() {
        return m_oServiceContext; 
    }
}
