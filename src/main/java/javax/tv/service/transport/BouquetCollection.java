/*
 * Transport subtype for a collection of bouquets; it adds no methods.
 */
package javax.tv.service.transport;

public interface BouquetCollection extends Transport {
}
