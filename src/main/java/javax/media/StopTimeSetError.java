/*
 * Media error that is built only with a message, passed to MediaError.
 */
package javax.media;

public class StopTimeSetError extends MediaError {
	private static final long serialVersionUID = -1442792308011816143L;
	
	public StopTimeSetError(String message) {
		super(message);
	}
}
