/*
 * A checked exception through MediaException, constructed with or without a message.
 */
package javax.media;

public class IncompatibleSourceException extends MediaException {

    public IncompatibleSourceException() {
    }

    public IncompatibleSourceException(String message) {
        super(message);
    }

	private static final long serialVersionUID = 73523554127276377L;
}
