package org.bluray.media;

import java.io.IOException;

/** This exception shall be thrown by the method 
* to indicate that the mpls file is invalid or broken.
*/
public class InvalidPlayListException extends IOException
{
	/**
	 * As an IOException subclass it can pass through methods declaring only IOException and is
	 * caught by IOException handlers.
	 */
	private static final long serialVersionUID = 6583761358798531155L;

	/**
	 * Create an instance of InvalidPlayListException
	 */
    public InvalidPlayListException() 
    {
        super();
    }
    
    /**
     * @param message the detail message.
     */
    public InvalidPlayListException(String message)
    {
    	super(message);
    }
}
