package org.dvb.event;

import java.util.EventListener;

/**
 * Listener for user events (keys).
 */
public interface UserEventListener extends EventListener
{
    public void userEventReceived(UserEvent e);
}
