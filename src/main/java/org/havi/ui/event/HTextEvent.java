/*
 * Defines an AWT event from an HKeyboardInputPreferred component reporting text edits and caret
 * movement, bracketed by start-of-change and end-of-change ids.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HKeyboardInputPreferred;

public class HTextEvent extends AWTEvent {

  public HTextEvent(HKeyboardInputPreferred g, int id) {
    super(g, id);
  }

  private static final long serialVersionUID = -3765036613785847881L;

  // Constants
  public static final int TEXT_FIRST = 2019;
  /**
   * Ids 2019 to 2028 sit after HItemEvent's range and before HFocusEvent's 2029; caret moves by
   * character, line or page each have their own id from 2023 to 2028.
   */
  public static final int TEXT_START_CHANGE = 2019;
  public static final int TEXT_CHANGE = 2020;
  public static final int TEXT_CARET_CHANGE = 2021;
  public static final int TEXT_END_CHANGE = 2022;
  public static final int CARET_NEXT_CHAR = 2023;
  public static final int CARET_NEXT_LINE = 2024;
  public static final int CARET_PREV_CHAR = 2025;
  public static final int CARET_PREV_LINE = 2026;
  public static final int CARET_NEXT_PAGE = 2027;
  public static final int CARET_PREV_PAGE = 2028;
  public static final int TEXT_LAST = 2028;
}
