package org.davic.media;

import javax.media.MediaException;

/**
 * LanguageNotAvailableException class
 */
public class LanguageNotAvailableException extends MediaException
{
	private static final long	serialVersionUID	= -1554615309290034756L;

	/**
	 * Default Constructor
	 */
	public LanguageNotAvailableException()
	{
		super();
	}

	/**
	 * Constructor
	 * @param msg 
	 * An error message to be String
	 */
	public LanguageNotAvailableException(String msg)
	{
		// The message goes to MediaException and is returned by getMessage.
		super(msg);
	}
}
