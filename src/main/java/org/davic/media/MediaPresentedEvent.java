package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

/**
 * The controller passed in becomes the event source reported by getSource.
 */
public class MediaPresentedEvent extends ControllerEvent
{
	private static final long	serialVersionUID	= 133581431805272182L;

	/**
	 * Creates the event for the given mediacontroller
	 * 
	 * @param mediacontroller the mediacontroller to create MediaPresentedEvent
	 */
	public MediaPresentedEvent(Controller mediacontroller)
	{
		super(mediacontroller);
	}
}
