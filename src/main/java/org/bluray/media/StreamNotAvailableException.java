package org.bluray.media;

/** This exception shall be thrown by any method 
* when the selected stream (video stream, audio stream or subtitle stream) is not available.
*/
public class StreamNotAvailableException extends Exception
    
{


	private static final long serialVersionUID = -7640510718455645728L;

	// Constructs a new instance of StreamNotAvailableException.
    public StreamNotAvailableException() {
        // Leaves the detail message null.
        super();
    }

	 /**
	  * Checked exception: callers must declare or catch it.
	  */
	 public StreamNotAvailableException(String sMessage) 
	 {
	        super(sMessage);
	 }

    
}
