/*
 * Media exception with an optional message, adding no fields beyond its parent.
 */
package javax.media;

public class NoPlayerException extends MediaException {
	private static final long serialVersionUID = -4493115561726711309L;
	
	public NoPlayerException() {
	}
	
	public NoPlayerException(String message) {
		super(message);
	}
}
