/*
 * Service information element for a network; it adds no methods.
 */
package javax.tv.service.transport;

import javax.tv.service.SIElement;

public interface Network extends SIElement {
}
