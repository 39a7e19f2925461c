/*
 * Reports the result of loading a background image: the source object plus an integer status,
 * either loaded or one of three failure kinds.
 */
package org.havi.ui.event;

import java.util.EventObject;

public class HBackgroundImageEvent extends EventObject {

  private static final long serialVersionUID = 7628552263617910034L;

  // Constants
  public static final int BACKGROUNDIMAGE_FIRST = 1;
  public static final int BACKGROUNDIMAGE_LOADED = 1;
  public static final int BACKGROUNDIMAGE_FILE_NOT_FOUND = 2;
  public static final int BACKGROUNDIMAGE_IOERROR = 3;
  public static final int BACKGROUNDIMAGE_INVALID = 4;

  public static final int BACKGROUNDIMAGE_LAST = 4;

  /**
   * EventObject carries no id, so the status is kept here; the constructor stores any int as
   * given, not only the values 1 to 4.
   */
  private int m_id;

  public HBackgroundImageEvent(Object source, int id) {
    super(source);
    m_id = id;
  }

  public int getID() {
    return m_id;
  }
}
