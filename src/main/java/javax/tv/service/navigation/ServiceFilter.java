/*
 * Predicate over services; subclasses implement accept to answer per Service.
 */
package javax.tv.service.navigation;

import javax.tv.service.Service;

public abstract class ServiceFilter {
    protected ServiceFilter() {
    }

    public abstract boolean accept(Service service);
}
