/*
 * Its single callback, valueChanged, receives HAdjustmentEvent objects.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HAdjustmentListener extends EventListener {

  public void valueChanged(HAdjustmentEvent e);
}
