package org.davic.media;

import javax.media.Control;
import javax.media.Time;

/**
 * Control of the media time position of a player.
 */
public interface MediaTimePositionControl extends Control
{
	public Time setMediaTimePosition(Time mediaTime);

	public Time getMediaTimePosition();
}
