package org.davic.resources;

import java.util.EventListener;

/**
 * Listener for changes of the status of resources.
 */
public interface ResourceStatusListener extends EventListener
{
	public void statusChanged(ResourceStatusEvent event);
}
