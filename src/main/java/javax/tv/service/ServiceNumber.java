/*
 * Reports the service number of a service.
 */
package javax.tv.service;

public interface ServiceNumber {
	int getServiceNumber();
}
