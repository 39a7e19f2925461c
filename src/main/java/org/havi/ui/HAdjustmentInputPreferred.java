/*
 * Adds an adjust mode flag and HAdjustmentEvent handling to HOrientable.
 */
package org.havi.ui;

import org.havi.ui.event.HAdjustmentEvent;

public interface HAdjustmentInputPreferred extends HOrientable {

	public boolean getAdjustMode();

	public void setAdjustMode(boolean adjust);

	public void processHAdjustmentEvent(HAdjustmentEvent evt);
}
