/*
 * Root checked exception type here, extending Exception with an optional message.
 */
package javax.media;

public class MediaException extends Exception {

    public MediaException() {
    }

    public MediaException(String message) {
        super(message);
    }

	private static final long serialVersionUID = -5346295861743653629L;
}
