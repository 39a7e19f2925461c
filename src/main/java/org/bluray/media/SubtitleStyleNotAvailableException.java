package org.bluray.media;

/** This exception shall be thrown by any method 
* when the selected style is not available.
*/
public class SubtitleStyleNotAvailableException extends java.lang.Exception
{
	/**
	 * Checked exception: methods throwing it must declare it.
	 */
	private static final long serialVersionUID = -2361107017595478682L;

	/**
	 * Create a new instance of SubtitleStyleNotAvailableException.
	 */
	public SubtitleStyleNotAvailableException() 
	{
        // Leaves the detail message null.
        super();
    }

	/**
	 * Create a new instance of SubtitleStyleNotAvailableException with specified detail message.
	 * @param msg the detail message.
	 */
    public SubtitleStyleNotAvailableException(String msg)
    {
    	super(msg);
    }
}
