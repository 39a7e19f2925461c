package org.dvb.dsmcc;

/**
 * The <code>ServiceXFRErrorEvent</code> is an event which occurs when the service transfer is unsuccessful.
 * <p>
 * @see ServiceXFRListener
 */
public class ServiceXFRErrorEvent extends AsynchronousLoadingEvent {

	private static final long serialVersionUID = 6077754274971488174L;
    private ServiceXFRReference xfrRef;

    /**
     * Constructs a <code>ServiceXFRErrorEvent</code> event with the <code>DSMCCObject</code> from which the event originates.
     *
     * @param source the object that the loading started on, as specified by the DVBServiceXFR method referenced by the <code>ServiceXFRReference</code>
     * @param xfrReference reference to the pending service domain or service transfer
     */
    public ServiceXFRErrorEvent(DSMCCObject source, ServiceXFRReference xfrReference) {
        // The DSMCCObject becomes the event source and is returned by getSource.
        super(source);

        // The reference is stored as given, with no null check, and getServiceXFR returns that
        // same object.
        xfrRef = xfrReference;
    }
    
	/**
	 * Returns the reference specifying the pending service domain or service transfer that has failed.
     * @return  the reference specifying the pending service domain or service transfer that has failed
	 */
    public ServiceXFRReference getServiceXFR() {
        return(xfrRef);
    }

} // end of ServiceXFRErrorEvent
