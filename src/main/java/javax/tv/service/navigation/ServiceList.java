/*
 * List of services with lookup by locator or index, filtering, iteration and two sort orders.
 */
package javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

public interface ServiceList {
    ServiceList sortByName();

    /**
     * Unlike sortByName, this may throw SortNotAvailableException.
     */
    ServiceList sortByNumber() throws SortNotAvailableException;

    Service findService(Locator locator) throws InvalidLocatorException;

    ServiceList filterServices(ServiceFilter filter);

    ServiceIterator createServiceIterator();

    boolean contains(Service service);

    int indexOf(Service service);

    int size();

    Service getService(int index);
}
