/*
 * An unchecked error, since MediaError extends Error, with an optional reason message.
 */
package javax.media;

public class ClockStartedError extends MediaError {

    public ClockStartedError() {
    }

    public ClockStartedError(String reason) {
        super(reason);
    }

	private static final long serialVersionUID = 556528043452640345L;
}
