package javax.tv.service.navigation;

import javax.tv.service.SIChangeType;

/**
 * Indicates a mutable change to the properties of a particular component.
 * The nature of the change is indicated by SIChangeType.
 */
public class ServiceComponentChangeEvent extends ServiceDetailsSIChangeEvent {

    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = 8423272021702894858L;

    private ServiceComponent m_oTitleComponent = null;
    
    /**
     * Construct an event object. The source will be the ServiceDetails object 
     * of the service which hosts the changed component. 
     * @param ServiceDetails hostingServiceDetails - The hosting service.
     * @param SIChangeType changeType - The nature of the change.
     * @param ServiceComponent changedComponent - The component which has 
     * changed.
     */
    public ServiceComponentChangeEvent(ServiceDetails hostingServiceDetails,
            SIChangeType changeType,
            ServiceComponent changedComponent) {
        // The hosting service details are the event source. The changed component is also passed
        // as the changed element.
        super(hostingServiceDetails, changeType, changedComponent);
        // Kept separately so the getter returns it as a ServiceComponent without a cast.
        m_oTitleComponent = changedComponent;
    }
    
    /**
     * Get the component which has been changed.
     * @return ServiceComponent -The component which has changed.
     */    
    public ServiceComponent getServiceComponent() {
        return m_oTitleComponent;
    }    
}
