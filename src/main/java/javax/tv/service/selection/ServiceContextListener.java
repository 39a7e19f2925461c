/*
 * Listener that receives the events of a service context.
 */
package javax.tv.service.selection;

import java.util.EventListener;

public interface ServiceContextListener extends EventListener {
    void receiveServiceContextEvent(ServiceContextEvent e);
}
