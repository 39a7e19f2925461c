/*
 * Transport that registers and removes service details change listeners and reports its delivery
 * system type.
 */
package javax.tv.service.transport;

import javax.tv.service.navigation.DeliverySystemType;

public interface Transport {
	void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	DeliverySystemType getDeliverySystemType();
}
