package org.bluray.ti;

import java.util.EventListener;

/**
 * Listener for disc insertion and ejection.
 */
public interface DiscStatusListener extends EventListener
{
    /**
     * Called when the status of the disc changes.
     * @param event the event
     */
    public void receiveDiscStatusEvent(DiscStatusEvent event);
}
