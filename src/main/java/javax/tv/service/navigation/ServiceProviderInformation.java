/*
 * Reports the name of a service provider.
 */
package javax.tv.service.navigation;

public interface ServiceProviderInformation {
    String getProviderName();
}
