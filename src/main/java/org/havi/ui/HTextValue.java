/*
 * Combines navigation and keyboard input with registration of HKeyListener and HTextListener
 * objects for editable text components.
 */
package org.havi.ui;

import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HTextListener;

public interface HTextValue extends HNavigable, HKeyboardInputPreferred {

	public void addHKeyListener(HKeyListener l);

	public void removeHKeyListener(HKeyListener l);

	public void addHTextListener(HTextListener l);

	public void removeHTextListener(HTextListener l);
}
