/*
 * Listener that is called through timerWentOff when a scheduled TV timer fires.
 */
package javax.tv.util;

import java.util.EventListener;

public interface TVTimerWentOffListener extends EventListener {
	void timerWentOff(TVTimerWentOffEvent e);
}
