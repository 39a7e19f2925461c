/*
 * Resource status event signalling that a screen device was released; it carries only its source.
 */
package org.havi.ui.event;

public class HScreenDeviceReleasedEvent extends org.davic.resources.ResourceStatusEvent {

  public HScreenDeviceReleasedEvent(Object source) {
    super(source);
  }

  private static final long serialVersionUID = 895495995083377418L;

}
