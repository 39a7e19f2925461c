package javax.tv.service.navigation;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIElement;

/**
 * An abstract class from which all changes to ServiceDetails shall be derived.
 */
public abstract class ServiceDetailsSIChangeEvent extends SIChangeEvent {

    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -3929926564471789969L;

    private ServiceDetails m_oServiceDetails = null;
    
    /** Construct an event object.
     * @param ServiceDetails element - The source of the event.
     * @param SIChangeType changeType - The nature of the change.
     * @param SIElement changedElement - The resource which has changed.
     */
    public ServiceDetailsSIChangeEvent(ServiceDetails element, 
            SIChangeType changeType, SIElement changedElement) {
        // The service details object becomes the event source.
        super(element, changeType, changedElement);
        m_oServiceDetails = element;
    }
    
    /**
     * The service which has events which pertain to this object.
     * @return ServiceDetails - The Source of The events.
     */ 
    public ServiceDetails getServiceDetails() {
        return m_oServiceDetails;
    }
}
