/*
 * A checked exception carrying an optional detail message, built by either constructor.
 */
package org.bluray.media;

public class TextSubtitleNotAvailableException extends java.lang.Exception
{
	private static final long serialVersionUID = 2741525458927342057L;

    public TextSubtitleNotAvailableException() 
    {
        super();
    }
    
    /**
     * @param message the detail message.
     */
    public TextSubtitleNotAvailableException(String message) 
    {
        super(message);
    }
}
