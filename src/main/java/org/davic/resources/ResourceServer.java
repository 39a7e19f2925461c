package org.davic.resources;

/**
 * The manager of a kind of resource.
 */
public interface ResourceServer
{
	public void addResourceStatusEventListener(ResourceStatusListener listener);

	public void removeResourceStatusEventListener(ResourceStatusListener listener);
}
