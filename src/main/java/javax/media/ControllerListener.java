/*
 * Listener that a controller calls with each ControllerEvent it posts.
 */
package javax.media;

import java.util.EventListener;

public interface ControllerListener extends EventListener {
	void controllerUpdate(ControllerEvent event);
}
