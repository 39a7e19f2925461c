/*
 * An actionable with a boolean switch state and a separate unset action sound.
 */
package org.havi.ui;

public interface HSwitchable extends HActionable {

	public boolean getSwitchableState();

	public void setSwitchableState(boolean state);

	public void setUnsetActionSound(HSound sound);

	public HSound getUnsetActionSound();
}
