/*
 * Handle of a pending service information request that the caller can cancel.
 */
package javax.tv.service;

public interface SIRequest {
	boolean cancel();
}
