package org.dvb.dsmcc;

import java.util.EventListener;

/**
 * Listener for the normal play time of a stream.
 */
public interface NPTListener extends EventListener
{
}
