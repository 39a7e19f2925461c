/*
 * Control for reading and switching the playback angle, with listeners for angle changes.
 */
package org.bluray.media;

import javax.media.Control;

/**
 * Control of the angle of the playback.
 */
public interface AngleControl extends Control
{
	public int getAvailableAngles();

	public int getCurrentAngle();

	/**
	 * Declares InvalidAngleException for an angle that is refused.
	 */
	public void selectAngle(int angle) throws InvalidAngleException;

	public void selectDefaultAngle();

	public void addAngleChangeListener(AngleChangeListener l);

	public void removeAngleChangeListener(AngleChangeListener l);
}
