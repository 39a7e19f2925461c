/*
 * Media error that is built only with a message, passed to MediaError.
 */
package javax.media;

public class NotRealizedError extends MediaError {
	private static final long serialVersionUID = 1406503778743863849L;
	
	public NotRealizedError(String message) {
		super(message);
	}
}
