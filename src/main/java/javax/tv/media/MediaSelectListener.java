/*
 * Listener that is called through selectionComplete once a media selection finishes.
 */
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener {
	void selectionComplete(MediaSelectEvent event);
}
