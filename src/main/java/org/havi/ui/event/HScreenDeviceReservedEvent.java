/*
 * Resource status event signalling that a screen device was reserved; it carries only its source.
 */
package org.havi.ui.event;

public class HScreenDeviceReservedEvent extends org.davic.resources.ResourceStatusEvent {

  public HScreenDeviceReservedEvent(Object source) {
    super(source);
  }

  private static final long serialVersionUID = -1092183911495092739L;

}
