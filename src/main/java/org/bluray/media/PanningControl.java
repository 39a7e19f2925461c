/*
 * Control that sets and reads left-right and front-rear audio positions, singly or together
 * through setPosition, and registers listeners for panning changes.
 */
package org.bluray.media;

import javax.media.Control;

/**
 * Control of the panning of an audio stream.
 */
public interface PanningControl extends Control
{
	public void setLeftRight(float lr);

	public float getLeftRight();

	public void setFrontRear(float fr);

	public float getFrontRear();

	public void setPosition(float lr, float fr);

	public void addPanningChangeListener(PanningChangeListener listener);

	public void removePanningChangeListener(PanningChangeListener listener);
}
