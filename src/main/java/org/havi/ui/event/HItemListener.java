/*
 * Receives HItemEvent objects for selection changes and for a change of the current item.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HItemListener extends EventListener {

  public void selectionChanged(HItemEvent e);

  public void currentItemChanged(HItemEvent e);
}
