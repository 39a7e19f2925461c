/*
 * Adds HItemListener registration and a selection sound to a navigable component that prefers
 * selection input.
 */
package org.havi.ui;

import org.havi.ui.event.HItemListener;

public interface HItemValue extends HNavigable, HSelectionInputPreferred {

	public void addItemListener(HItemListener l);

	public void removeItemListener(HItemListener l);

	public void setSelectionSound(HSound sound);

	public HSound getSelectionSound();
}
