package com.jalbevio.bluray.mc;

/**
 * Checked exception: callers must catch it or declare it.
 */
public class MCException extends Exception {
	private static final long serialVersionUID = 8449657578923671247L;

	/**
	 * Constructor without "msg".
	 */
	public MCException()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param msg
	 *            Error message
	 */
	public MCException(String msg)
	{
		super(msg);
	}
}
