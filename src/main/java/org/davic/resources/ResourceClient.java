package org.davic.resources;

/**
 * The owner of a resource, asked by the platform to give it up.
 */
public interface ResourceClient
{
	/**
	 * Asks the client to give up the resource.
	 * @return true if the client releases the resource
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData);

	/**
	 * Tells the client that it must give up the resource now.
	 */
	public void release(ResourceProxy proxy);

	/**
	 * Tells the client that the resource has been taken from it.
	 */
	public void notifyRelease(ResourceProxy proxy);
}
