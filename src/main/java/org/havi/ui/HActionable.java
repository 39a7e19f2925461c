/*
 * Adds to action input and navigation the registration of action listeners, a settable action
 * command and an action sound.
 */
package org.havi.ui;

import org.havi.ui.event.HActionListener;

public interface HActionable extends HActionInputPreferred, HNavigable {

	public void addHActionListener(HActionListener l);

	public void removeHActionListener(HActionListener l);

	public void setActionCommand(String command);

	public void setActionSound(HSound sound);

	public HSound getActionSound();
}
