/*
 * Transport subtype for a collection of networks; it adds no methods.
 */
package javax.tv.service.transport;

public interface NetworkCollection extends Transport {
}
