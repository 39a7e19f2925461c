package org.dvb.application;

public class LanguageNotAvailableException extends Exception
{
	private static final long	serialVersionUID	= 1615571356601543877L;
	/**
	 * This is a default constructor of LanguageNotAvailableException 
	 */
	public LanguageNotAvailableException()
	{
		super();
	}
	
	/**
	 * @param msg the detail message
	 */
	public LanguageNotAvailableException(String msg)
	{
		// The message is kept by Exception and returned by getMessage.
		super(msg);
	}
}
