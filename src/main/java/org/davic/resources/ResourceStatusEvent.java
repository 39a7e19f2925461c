package org.davic.resources;

import java.util.EventObject;

/**
 * ResourceStatusEvents are posted when a resource (or a part of a resource) which the platform has previously reserved,
 * therefore owned, is handed over to other or reclaimed by the platform itself.
 */

public class ResourceStatusEvent extends EventObject
{
	private static final long	serialVersionUID	= 735531694759710077L;

	/**
	 * Constructs a ResourceStatusEvent corresponding to the event source.
	 * @param object
	 */
	public ResourceStatusEvent(Object object)
	{
		// The object becomes the event source. EventObject rejects a null source with
		// IllegalArgumentException.
		super(object);
	}

}
