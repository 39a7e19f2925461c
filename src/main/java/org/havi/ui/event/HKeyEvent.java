/*
 * Defines a remote-control key event that passes every argument straight to HRcEvent; the two
 * constructors differ only in whether a key character is supplied.
 */
package org.havi.ui.event;

public class HKeyEvent extends HRcEvent {

  private static final long serialVersionUID = -9188812271447853243L;

  public HKeyEvent(java.awt.Component source, int id, long when, int modifiers, int keyCode) {
    super(source, id, when, modifiers, keyCode);
  }

  public HKeyEvent(java.awt.Component source, int id, long when, int modifiers, int keyCode,
      char keyChar) {
    super(source, id, when, modifiers, keyCode, keyChar);
  }

}
