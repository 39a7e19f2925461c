/*
 * Marker listener for service details changes; it declares no callback here.
 */
package javax.tv.service.transport;

import java.util.EventListener;

public interface ServiceDetailsChangeListener extends EventListener {
}
