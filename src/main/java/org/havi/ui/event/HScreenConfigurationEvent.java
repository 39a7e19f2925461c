/*
 * Notifies listeners that a screen configuration changed; it carries only its source.
 */
package org.havi.ui.event;

import java.util.EventObject;

public class HScreenConfigurationEvent extends EventObject {

  public HScreenConfigurationEvent(Object source) {
    super(source);
  }

  private static final long serialVersionUID = 8631615705134051342L;
}
