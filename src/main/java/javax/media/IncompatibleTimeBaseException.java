/*
 * A checked MediaException subclass with an optional message and no added state.
 */
package javax.media;

public class IncompatibleTimeBaseException extends MediaException {

    public IncompatibleTimeBaseException() {
    }

    public IncompatibleTimeBaseException(String message) {
        super(message);
    }

	private static final long serialVersionUID = -3438317563542022924L;
}
