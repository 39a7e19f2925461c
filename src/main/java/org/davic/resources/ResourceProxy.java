package org.davic.resources;

/**
 * The object through which a client holds a resource.
 */
public interface ResourceProxy
{
	public ResourceClient getClient();
}
