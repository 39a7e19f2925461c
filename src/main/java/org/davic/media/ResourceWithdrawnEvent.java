package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * Posted by a player when the resources it needs to present its media are withdrawn.
 */
public class ResourceWithdrawnEvent extends ControllerEvent
{
	private static final long serialVersionUID = 1L;

	public ResourceWithdrawnEvent(Controller source)
	{
		super(source);
	}
}
