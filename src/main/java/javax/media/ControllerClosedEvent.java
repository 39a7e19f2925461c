/*
 * A controller event with a message that getMessage returns.
 */
package javax.media;

public class ControllerClosedEvent extends ControllerEvent {

    protected String message;

    public ControllerClosedEvent(Controller from) {
        super(from);

        // Without a message argument, the message is an empty string, not null. The two-argument
        // constructor stores whatever it is given, null included.
        message = new String("");
    }

    public ControllerClosedEvent(Controller from, String message) {
        super(from);

        this.message = message;
    }

    public String getMessage() {
        return message;
    }

	private static final long serialVersionUID = -8133774876386858130L;
}
