/*
 * A controller error event whose optional message is reported by the inherited toString.
 */
package javax.media;

public class InternalErrorEvent extends ControllerErrorEvent {

    public InternalErrorEvent(Controller from) {
        super(from);
    }

    public InternalErrorEvent(Controller from, String message) {
        super(from, message);
    }

	private static final long serialVersionUID = -3381490310413869760L;
}
