/*
 * Listener that a GainControl calls with each GainChangeEvent.
 */
package javax.media;

import java.util.EventListener;

public interface GainChangeListener extends EventListener {
	void gainChange(GainChangeEvent event);
}
