package org.davic.media;

import javax.media.Controller;
import javax.media.RestartingEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends RestartingEvent
{
	private static final long	serialVersionUID	= -2441357780558082254L;

	/** 
	 * Constructor for generating MediaTimePositionChangedEvent
	 * 
	 * @param source the Controller that generated the event
	 */
	public MediaTimePositionChangedEvent(Controller source)
	{
		// All three states are 0 and the presentation time is null, so getMediaTime on an event
		// built this way returns null.
		super(source, 0, 0, 0, null);
	}

	
	/** 
	 * Constructor for generating MediaTimePositionChangedEvent
	 * 
	 * @param source Controller
	 * @param previousState Previous state of the Controller
	 * @param state Current state of the Controller
	 * @param targetState
	 * @param presentationTime the media time when this event is generated
	 */
	public MediaTimePositionChangedEvent(Controller source, int previousState, int state, int targetState, Time presentationTime)
	{
		// All values pass straight to RestartingEvent without checks.
		super(source, previousState, state, targetState, presentationTime);
	}
}
