package org.davic.net;

/**
 * Exception thrown when a locator is invalid
 */
public class InvalidLocatorException extends Exception
{
	private static final long	serialVersionUID	= -1313669031507853679L;

	/**
	 * Default constructor
	 */
	public InvalidLocatorException()
	{
		super();
	}
	
	/**
	 * Parameterized constructor
	 * 
	 * @param msg The error message
	 */
	public InvalidLocatorException(String msg)
	{
		// The message is kept by Exception and returned by getMessage.
		super(msg);
	}

}
