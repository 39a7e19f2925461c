/*
 * A controller error event whose message, if given, appears in the toString inherited from
 * ControllerErrorEvent.
 */
package javax.media;

public class ConnectionErrorEvent extends ControllerErrorEvent {

    public ConnectionErrorEvent(Controller from) {
        super(from);
    }

    public ConnectionErrorEvent(Controller from, String message) {
        super(from, message);
    }

	private static final long serialVersionUID = -3795886221874118194L;
}
