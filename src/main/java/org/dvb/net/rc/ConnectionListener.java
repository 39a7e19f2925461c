package org.dvb.net.rc;

import java.util.EventListener;

/**
 * Listener for the connection events of a return channel interface.
 */
public interface ConnectionListener extends EventListener
{
}
