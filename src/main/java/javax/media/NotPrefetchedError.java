/*
 * Media error that is built only with a message, passed to MediaError.
 */
package javax.media;

public class NotPrefetchedError extends MediaError {
	private static final long serialVersionUID = -4924184411384001360L;
	
	public NotPrefetchedError(String message) {
		super(message);
	}
}
