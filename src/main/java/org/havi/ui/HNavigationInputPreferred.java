/*
 * Names the navigation key codes a component takes and receives HFocusEvent objects.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusEvent;

public interface HNavigationInputPreferred {

	public int[] getNavigationKeys();

	public void processHFocusEvent(HFocusEvent evt);
}
