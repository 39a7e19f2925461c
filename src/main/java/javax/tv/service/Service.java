/*
 * Service description whose details are fetched asynchronously, with results going to an
 * SIRequestor callback.
 */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service {
	SIRequest retrieveDetails(SIRequestor requestor);

	String getName();

	boolean hasMultipleInstances();

	ServiceType getServiceType();

	Locator getLocator();
}
