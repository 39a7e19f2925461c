/*
 * Signals that a screen location was modified; the event carries only its source object.
 */
package org.havi.ui.event;

import java.util.EventObject;

public class HScreenLocationModifiedEvent extends EventObject {

  public HScreenLocationModifiedEvent(Object source) {
    super(source);
  }

  private static final long serialVersionUID = 5983400493836878627L;

}
