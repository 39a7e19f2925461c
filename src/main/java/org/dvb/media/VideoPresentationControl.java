/*
 * Declares queries for the input and displayed sizes of the video, its active area in screen
 * coordinates and its clip region.
 */
package org.dvb.media;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;

import org.havi.ui.HScreenRectangle;

/**
 * Control of the presentation of the video.
 */
public interface VideoPresentationControl extends Control
{
	public Dimension getInputVideoSize();

	public Dimension getVideoSize();

	public HScreenRectangle getActiveVideoArea();

	public Rectangle getClipRegion();
}
