/*
 * Listener that is told through notifyChange when a service component changes.
 */
package javax.tv.service.navigation;

import java.util.EventListener;

public interface ServiceComponentChangeListener extends EventListener {
    void notifyChange(ServiceComponentChangeEvent event);
}
