/*
 * Transport subtype for a collection of transport streams; it adds no methods.
 */
package javax.tv.service.transport;

public interface TransportStreamCollection extends Transport {
}
