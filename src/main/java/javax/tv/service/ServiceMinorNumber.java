/*
 * Service number that also carries a minor number.
 */
package javax.tv.service;

public interface ServiceMinorNumber extends ServiceNumber {
	int getMinorNumber();
}
