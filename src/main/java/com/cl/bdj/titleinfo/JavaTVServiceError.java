/*
 * Unchecked error whose optional message lives in its own field, not in Error's message.
 */
package com.cl.bdj.titleinfo;

public class JavaTVServiceError extends Error {
	String m_szErrorMessage = null;
	public JavaTVServiceError() {
	}
	
	public JavaTVServiceError( String szMessage )
	{
		m_szErrorMessage = szMessage;
	}

	private static final long serialVersionUID = 6980094907374031988L;
}
