/*
 * Service information element for a bouquet; it adds no methods.
 */
package javax.tv.service.transport;

import javax.tv.service.SIElement;

public interface Bouquet extends SIElement {
}
