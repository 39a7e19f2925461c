/*
 * Retrievable service information element, identified by a locator and an information type.
 */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface SIElement extends SIRetrievable {
	Locator getLocator();

	ServiceInformationType getServiceInformationType();
}
