package org.dvb.application;

public class IllegalProfileParameterException extends java.lang.Exception
{
	private static final long	serialVersionUID	= 2025788787563405374L;

	/**
	 * This is a default constructor of IllegalProfileParameterException 
	 */
	public IllegalProfileParameterException()
	{
		super();
	}
	
	/**
	 * @param msg the detail message
	 */
	public IllegalProfileParameterException(String msg)
	{
		// The message is kept by Exception and returned by getMessage.
		super(msg);
	}
}
