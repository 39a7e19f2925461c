package javax.tv.service.selection;

/**
 * A SelectionFailedEvent indicates that a selection on a service context
 * has failed. The reason for the failure is given by getReason().
 */
public class SelectionFailedEvent extends ServiceContextEvent {
    // Unknown reason, used as the initial value
    private static final int UNDEFINE = 0x00;
    
    // The selection was interrupted, e.g. by a new selection request or
    // a call to the stop method of the current ServiceContext.
    public static final int INTERRUPTED = 0x01;
    
    //The rejection from the CA manager must be treated as unrecoverable.
    public static final int CA_REFUSAL = 0x02;
    
    //The requested service is unknown or it cannot be found
    public static final int CONTENT_NOT_FOUND = 0x03;
    
    // The requested service is understood but no source can be found 
    // to present it, for example this is caused if no Tuner can be found
    // which supports the requested network.
    public static final int MISSING_HANDLER = 0x04;
    
    // The requested service is understood but there was a 
    // failure to connect to the chosen source. 
    public static final int TUNING_FAILURE = 0x05;
    
    /**
     * The selection failed because not enough resources were available.
     */
    public static final int INSUFFICIENT_RESOURCES = 0x06;
    
    // Some other reason caused the selection to fail. 
    public static final int OTHER = 0xFF;
    
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 7603579697203353333L;

    private int m_nReason = UNDEFINE;
    
    /**
     * Initializes this SelectionFailedEvent with its source and reason 
     * for the selection error.
     * @param sc the source of this event.
     * @param reason - the reason that the selection failed.
     */
    public SelectionFailedEvent(ServiceContext sc, int reason) {
        // java.util.EventObject throws IllegalArgumentException for a null source, so sc must not
        // be null.
        super(sc);
        // Not range-checked, so any int, including 0, is returned as given.
        m_nReason = reason;
    }    
    
    /**
     * Get the reason for the selection failure in this event .
     * @return the reason for the selection failure in this event 
     */
    public int getReason() {
        return m_nReason;
    }
}
