/*
 * Controller error event with or without a message; both constructors pass their arguments
 * straight to ControllerErrorEvent.
 */
package javax.media;

public class ResourceUnavailableEvent extends ControllerErrorEvent {
	private static final long serialVersionUID = 3841560448890497622L;
	
	public ResourceUnavailableEvent(Controller controller) {
		super(controller);
	}
	
	public ResourceUnavailableEvent(Controller controller, String message) {
		super(controller, message);
	}
}
