/*
 * Contract for text entry: an edit mode flag, an input type, the accepted characters, and
 * HTextEvent and HKeyEvent handling.
 */
package org.havi.ui;

import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HTextEvent;

public interface HKeyboardInputPreferred {

	public boolean getEditMode();

	public void setEditMode(boolean edit);

	public int getType();

	public char[] getValidInput();

	public void processHTextEvent(HTextEvent evt);

	public void processHKeyEvent(HKeyEvent evt);
}
