/*
 * Lets a component take part in focus navigation through per-key target components, focus sounds,
 * a selection state and HFocusListener registration.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusListener;

public interface HNavigable extends HNavigationInputPreferred {

	public void setMove(int keyCode, HNavigable target);

	public HNavigable getMove(int keyCode);

	/**
	 * Sets the targets for all four directions in one call.
	 */
	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right);

	public boolean isSelected();

	public void setGainFocusSound(HSound sound);

	public void setLoseFocusSound(HSound sound);

	public HSound getGainFocusSound();

	public HSound getLoseFocusSound();

	public void addHFocusListener(HFocusListener l);

	public void removeHFocusListener(HFocusListener l);
}
