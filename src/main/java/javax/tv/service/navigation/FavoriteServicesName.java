/*
 * Service information element that names a favorite services list; it adds no methods.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;

public interface FavoriteServicesName extends SIElement {
}
