/*
 * Listener that gets each screen configuration event through its single report method.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HScreenConfigurationListener extends EventListener {

  public void report(HScreenConfigurationEvent gce);
}
