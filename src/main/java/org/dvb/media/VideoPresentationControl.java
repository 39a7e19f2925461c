package org.dvb.media;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;

/**
 * Control of the presentation of the video.
 */
public interface VideoPresentationControl extends Control
{
	public Dimension getInputVideoSize();

	public Dimension getVideoSize();

	public Rectangle getClipRegion();
}
