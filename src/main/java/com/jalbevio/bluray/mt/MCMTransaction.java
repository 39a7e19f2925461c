package com.jalbevio.bluray.mt;

/**
 * Completes a managed copy transaction.
 */
public interface MCMTransaction {

	/**
	 * Every argument is a String, and this interface checks none of them.
	 */
	void completeTransaction(String offers, String flag, String msg, String url, String ua);
}
