package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * Posted by a player when the resources it needs to present its media are returned.
 */
public class ResourceReturnedEvent extends ControllerEvent
{
	private static final long serialVersionUID = 1L;

	public ResourceReturnedEvent(Controller source)
	{
		super(source);
	}
}
