/*
 * Adds to orientation a boolean selection mode and the processing of HItemEvents.
 */
package org.havi.ui;

import org.havi.ui.event.HItemEvent;

public interface HSelectionInputPreferred extends HOrientable {

	public boolean getSelectionMode();

	public void setSelectionMode(boolean edit);

	public void processHItemEvent(HItemEvent evt);
}
