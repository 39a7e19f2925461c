package org.dvb.media;

import java.util.EventObject;

/**
 * Base of the events that report a change of the video format.
 */
public class VideoFormatEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public VideoFormatEvent(Object source)
	{
		super(source);
	}
}
