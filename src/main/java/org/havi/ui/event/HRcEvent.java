package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Remote control key event. In this code base HKeyEvent extends HRcEvent, so
 * HRcEvent extends KeyEvent directly. VK_PAUSE is KeyEvent.VK_PAUSE, as BD-J has it.
 */
public class HRcEvent extends KeyEvent {

  private static final long serialVersionUID = 1L;

  // HAVi remote control key codes
  public static final int VK_COLORED_KEY_0 = 403;
  public static final int VK_COLORED_KEY_1 = 404;
  public static final int VK_COLORED_KEY_2 = 405;
  public static final int VK_COLORED_KEY_3 = 406;
  public static final int VK_COLORED_KEY_4 = 407;
  public static final int VK_COLORED_KEY_5 = 408;
  public static final int VK_REWIND = 412;
  public static final int VK_STOP = 413;
  public static final int VK_PLAY = 415;
  // HAVi VK_FAST_FWD
  public static final int VK_FAST_FORWARD = 417;
  public static final int VK_TRACK_PREV = 424;
  public static final int VK_TRACK_NEXT = 425;

  public HRcEvent(Component source, int id, long when, int modifiers, int keyCode) {
    super(source, id, when, modifiers, keyCode);
  }

  public HRcEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
    super(source, id, when, modifiers, keyCode, keyChar);
  }
}
