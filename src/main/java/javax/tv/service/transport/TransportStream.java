/*
 * Service information element for a transport stream; it adds no methods.
 */
package javax.tv.service.transport;

import javax.tv.service.SIElement;

public interface TransportStream extends SIElement {
}
