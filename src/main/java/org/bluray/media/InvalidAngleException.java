package org.bluray.media;

/** This exception shall be thrown by any  method 
* related to the selecting angle when the selected angle number is disabled.
*/
public class InvalidAngleException extends Exception
{
	private static final long serialVersionUID = 2975332035964862587L;

	 /**
	  * Leaves the detail message null.
	  */
	 public InvalidAngleException() 
	 {
	        super();
	 }
	 
	 public InvalidAngleException(String sMessage) 
	 {
	        super(sMessage);
	 }

}
