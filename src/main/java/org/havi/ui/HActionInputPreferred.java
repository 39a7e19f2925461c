/*
 * Widgets taking action input supply an action command and process HActionEvents.
 */
package org.havi.ui;

import org.havi.ui.event.HActionEvent;

public interface HActionInputPreferred {

	public String getActionCommand();

	public void processHActionEvent(HActionEvent evt);
}
