/*
 * A checked exception through MediaException, built with or without a message.
 */
package javax.media;

public class ClockStoppedException extends MediaException {

    public ClockStoppedException() {
    }

    public ClockStoppedException(String message) {
        super(message);
    }

	private static final long serialVersionUID = 8320564125045783506L;
}
