/*
 * Callback that receives either the retrieved SIRetrievable results or a failure reason.
 */
package javax.tv.service;

public interface SIRequestor {
	void notifySuccess(SIRetrievable[] result);

	void notifyFailure(SIRequestFailureType reason);
}
