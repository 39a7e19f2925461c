/*
 * Implements MCMTransaction and holds a public offers string that starts as null.
 */
package com.cl.bdj.jalbevio.bluray;

import com.jalbevio.bluray.mt.MCMTransaction;

public final class MCMTranscationImpl implements MCMTransaction
{
	public String offers = null;
	
	public void completeTransaction(String offers, String flag, String msg, 
			String url, String ua)
	{}	
}
