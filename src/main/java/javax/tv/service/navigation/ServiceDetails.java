/*
 * Service information element describing one service: its type, long name, program schedule,
 * delivery system and owning Service. Its description and components are fetched through requests
 * answered to a requestor, and listeners can register for component changes.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;

public interface ServiceDetails extends SIElement {
    SIRequest retrieveServiceDescription(SIRequestor requestor);

    ServiceType getServiceType();

    /**
     * Like retrieveServiceDescription, takes a requestor and returns an SIRequest.
     */
    SIRequest retrieveComponents(SIRequestor requestor);

    ProgramSchedule getProgramSchedule();

    String getLongName();

    Service getService();

    void addServiceComponentChangeListener(ServiceComponentChangeListener listener);

    void removeServiceComponentChangeListener(ServiceComponentChangeListener listener);

    DeliverySystemType getDeliverySystemType();
}
