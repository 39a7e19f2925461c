/*
 * Root unchecked error type here, extending Error with an optional reason.
 */
package javax.media;

public class MediaError extends Error {

    public MediaError() {
    }

    public MediaError(String reason) {
        super(reason);
    }

	private static final long serialVersionUID = -8336204550459554090L;
}
