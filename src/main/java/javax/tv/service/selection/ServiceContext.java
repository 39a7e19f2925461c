/*
 * Context that selects a whole service or a set of service components, with stop, destroy, access
 * to its content handlers and listener registration.
 */
package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

public interface ServiceContext {
    void select(Service selection) throws SecurityException;

    /**
     * Component selection declares locator and component errors that selecting a whole Service
     * does not.
     */
    void select(Locator[] components) throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

    void stop() throws SecurityException;

    void destroy() throws SecurityException;

    ServiceContentHandler[] getServiceContentHandlers() throws SecurityException;

    Service getService();

    void addListener(ServiceContextListener listener);

    void removeListener(ServiceContextListener listener);
}
