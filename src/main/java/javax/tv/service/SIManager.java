/*
 * Abstract entry point for service information: preferred language, interest registration, rating
 * dimensions, transports, service lookup, service filtering and retrieval requests. Callers obtain
 * an instance through createInstance, which returns the object SIManagerImp.getInstance gives. The
 * retrieve methods take an SIRequestor and return an SIRequest, whereas getService and
 * filterServices return their result directly.
 */
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import com.cl.bdj.titleinfo.SIManagerImp;

public abstract class SIManager {
	/**
	 * Protected, so instances come only from subclasses.
	 */
	protected SIManager() {
	}

	/**
	 * @return the platform's one SIManagerImp.
	 */
	public static SIManager createInstance() {
		return SIManagerImp.getInstance();
	}

	public abstract void setPreferredLanguage(String language);

	public abstract String getPreferredLanguage();

	public abstract void registerInterest(Locator locator, boolean active) throws InvalidLocatorException, SecurityException;

	public abstract String[] getSupportedDimensions();

	public abstract RatingDimension getRatingDimension(String name) throws SIException;

	public abstract Transport[] getTransports();

	/**
	 * Locator-based calls declare InvalidLocatorException for a bad locator and SecurityException
	 * for a refused access.
	 */
	public abstract SIRequest retrieveSIElement(Locator locator, SIRequestor requestor) throws InvalidLocatorException, SecurityException;

	public abstract Service getService(Locator locator) throws InvalidLocatorException, SecurityException;

	public abstract SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor) throws InvalidLocatorException, SecurityException;

	public abstract SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor) throws InvalidLocatorException, SecurityException;

	public abstract ServiceList filterServices(ServiceFilter filter);
}
