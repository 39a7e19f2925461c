package javax.tv.service.transport;

import javax.tv.service.SIChangeType;
import javax.tv.service.navigation.ServiceDetails;

/**
 * ServiceDetails Change notification events.
 * 
 * @see ServiceDetailsChangeListener
 * @see TransportChangeListener
 * 
 **/

public class ServiceDetailsChangeEvent extends TransportSIChangeEvent {

    private static final long serialVersionUID = 4369183248837392845L;

    private ServiceDetails m_oServiceDetails = null;

    /**
     * Creates an instance of a ServiceDetailsChangeEvent.
     * 
     * @param transport
     *            the Transport where this event occurred.
     * @param changetype
     *            The SIChangeType for this event.
     * @param details
     *            the ServiceDetails for this event.
     **/
    public ServiceDetailsChangeEvent(Transport transport,
            SIChangeType changetype, ServiceDetails details) {
        // The details become the base event's SIElement; the transport is not kept here and is
        // read through getTransport().
        super(transport, changetype, details);
        // Stored as given, so a null argument yields a null getServiceDetails().
        m_oServiceDetails = details;
    }

    /**
     * returns the ServiceDetails for this event which may be <code>null</code>.
     * 
     * @return the ServiceDetails for this new event, or <code>null</code>.
     **/
    public ServiceDetails getServiceDetails() {
        return m_oServiceDetails;
    }

}
