/*
 * Describes the remote-control keys the platform offers. A fixed table pairs each key code with a
 * display name and, for the four coloured keys, a colour whose order is read from the platform's
 * colour-key setting when the class loads. Lookups scan the table by code, and getRepresentation
 * turns a table entry into an HEventRepresentationHelper whose type flags record which of text,
 * colour and symbol were set. The static methods here hide those of HKeyCapabilities, so calls
 * made through this class use the table, not the reflected VK_ list.
 */
package org.havi.ui.event;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.ui.helper.HEventRepresentationHelper;

import java.awt.Color;
import java.awt.Image;

public class HRcCapabilities extends HKeyCapabilities {
  // Variables

  static Color[] colorKeyColor;
  /**
   * Both arrays are rewritten by setColorKeyOrder and then read into AVAILABLE_EVENTS, so index i
   * holds the colour and label of coloured key i.
   */
  static String[] colorKeyOrderString;

  static {
    // These defaults keep the red, green, yellow, blue order if the configured order is rejected.
    colorKeyColor = new Color[] { Color.red, Color.green, Color.yellow, Color.blue };
    colorKeyOrderString = new String[] { "0(RED)", "1(GREEN)", "2(YELLOW)", "3(BLUE)" };
    // This block must stay above AVAILABLE_EVENTS: static initialisers run in text order, so the
    // table reads the arrays only after the configured order has been applied.
    setColorKeyOrder(CUtil.getBDJColorKeyOrder());
  }

  /**
   * Each entry takes its label and colour when the table is built, so later writes to the colour
   * arrays would not reach it. Lookups scan the whole table, so the order of entries does not
   * affect them.
   */
  static final KeyCode[] AVAILABLE_EVENTS = {
      new KeyCode(HKeyEvent.VK_0, "0", null, null),
      new KeyCode(HKeyEvent.VK_1, "1", null, null),
      new KeyCode(HKeyEvent.VK_2, "2", null, null),
      new KeyCode(HKeyEvent.VK_3, "3", null, null),
      new KeyCode(HKeyEvent.VK_4, "4", null, null),
      new KeyCode(HKeyEvent.VK_5, "5", null, null),
      new KeyCode(HKeyEvent.VK_6, "6", null, null),
      new KeyCode(HKeyEvent.VK_7, "7", null, null),
      new KeyCode(HKeyEvent.VK_8, "8", null, null),
      new KeyCode(HKeyEvent.VK_9, "9", null, null),
      new KeyCode(HKeyEvent.VK_DOWN, "DOWN", null, null),
      new KeyCode(HKeyEvent.VK_ENTER, "ENTER", null, null),
      new KeyCode(HKeyEvent.VK_LEFT, "LEFT", null, null),
      new KeyCode(HKeyEvent.VK_RIGHT, "RIGHT", null, null),
      new KeyCode(HKeyEvent.VK_UP, "UP", null, null),
      new KeyCode(461, "POPUP MENU", null, null),
      new KeyCode(HRcEvent.VK_COLORED_KEY_0, colorKeyOrderString[0], colorKeyColor[0], null),
      new KeyCode(HRcEvent.VK_COLORED_KEY_1, colorKeyOrderString[1], colorKeyColor[1], null),
      new KeyCode(HRcEvent.VK_COLORED_KEY_2, colorKeyOrderString[2], colorKeyColor[2], null),
      new KeyCode(HRcEvent.VK_COLORED_KEY_3, colorKeyOrderString[3], colorKeyColor[3], null),
      new KeyCode(HRcEvent.VK_PLAY, "PLAY", null, null),
      new KeyCode(HRcEvent.VK_STOP, "STOP", null, null),
      new KeyCode(462, "STILL OFF", null, null),
      new KeyCode(HRcEvent.VK_TRACK_NEXT, "TRACK NEXT", null, null),
      new KeyCode(HRcEvent.VK_TRACK_PREV, "TRACK PREV", null, null),
      new KeyCode(465, "PG_TEXTST on/off", null, null),
      new KeyCode(HRcEvent.VK_FAST_FORWARD, "FAST FORWARD", null, null),
      new KeyCode(HRcEvent.VK_REWIND, "REWIND", null, null),
      new KeyCode(HRcEvent.VK_PAUSE, "PAUSE", null, null),
      new KeyCode(464, "2nd video on/off", null, null),
      new KeyCode(463, "2nd audio on/off", null, null) };

  // Methods
  private static boolean isColorKeyOrderValid(String colorKeyOrderString) {
    boolean isValid = true;
    // A valid order has exactly four characters that include R, G, Y and B in any case, so each
    // letter appears once; for example, "gryb" passes and "RRGB" fails because it lacks Y.
    if (colorKeyOrderString.length() != 4) {
      return false;
    }

    colorKeyOrderString = colorKeyOrderString.toUpperCase();
    if ((colorKeyOrderString.indexOf('R') == -1) || (colorKeyOrderString.indexOf('G') == -1)
        || (colorKeyOrderString.indexOf('Y') == -1) || (colorKeyOrderString.indexOf('B') == -1)) {
      isValid = false;
    }
    return isValid;
  }

  private static void setColorKeyOrder(String colorKeyOrder) {
    // An invalid order leaves the defaults from the static block in place.
    if (!isColorKeyOrderValid(colorKeyOrder)) {
      return;
    }

    for (int i = 0; i < 4; i++) {
      // Position i of the order sets coloured key i; for "BGRY", key 0 becomes blue with label
      // "0(BLUE)" and key 2 becomes red with "2(RED)".
      switch (colorKeyOrder.toUpperCase().charAt(i)) {
      case 'R':
        colorKeyColor[i] = Color.red;
        colorKeyOrderString[i] = new StringBuffer().append(i).append("(RED)").toString();
        break;
      case 'Y':
        colorKeyColor[i] = Color.yellow;
        colorKeyOrderString[i] = new StringBuffer().append(i).append("(YELLOW)").toString();
        break;
      case 'G':
        colorKeyColor[i] = Color.green;
        colorKeyOrderString[i] = new StringBuffer().append(i).append("(GREEN)").toString();
        break;
      case 'B':
        colorKeyColor[i] = Color.blue;
        colorKeyOrderString[i] = new StringBuffer().append(i).append("(BLUE)").toString();
      }
    }

  }

  public static boolean getInputDeviceSupported() {
    return true;
  }

  public static HEventRepresentation getRepresentation(int keyCode) {
    // Unknown codes give null; each supported call builds a new helper rather than sharing one.
    if (isSupported(keyCode)) {
      HEventRepresentationHelper HEventRepresentationHelper = new HEventRepresentationHelper(
          keyCode);
      init(HEventRepresentationHelper);
      return HEventRepresentationHelper;
    }
    return null;
  }

  protected static int[] getSupported() {
    // Lists codes in table order, not sorted as the reflected array of HKeyCapabilities is.
    int[] supportedKeys = new int[AVAILABLE_EVENTS.length];
    for (int i = 0; i < AVAILABLE_EVENTS.length; ++i) {
      supportedKeys[i] = AVAILABLE_EVENTS[i].m_code;
    }
    return supportedKeys;
  }

  public static boolean isSupported(int keyCode) {
    // Only codes listed in AVAILABLE_EVENTS count here, not the reflected VK_ list of
    // HKeyCapabilities.
    return (indexOf(keyCode) != -1);
  }

  protected HRcCapabilities() {
  }

  /**
   * One row of the table: a code with its label, colour and symbol, any of which may be null.
   */
  static class KeyCode {
    KeyCode(int code, String name, Color color, Image symbol) {
      m_code = code;
      m_rcString = name;
      m_rcColor = color;
      m_rcSymbol = symbol;
    }

    public int m_code;
    public String m_rcString;
    public Color m_rcColor;
    public Image m_rcSymbol;
  }

  private static int indexOf(int code) {
    int idx = -1;

    // The loop always runs to the end, so if a code were listed twice the last index would win; -1
    // means not found.
    for (int i = 0; i < AVAILABLE_EVENTS.length; ++i) {
      if (AVAILABLE_EVENTS[i].m_code == code) {
        idx = i;
      }
    }

    return idx;
  }

  private static void init(HEventRepresentationHelper hEvtRepr) {
    int type = HEventRepresentation.ER_TYPE_NOT_SUPPORTED;
    // init is reached only through getRepresentation, after isSupported accepted the code the
    // helper was built with.
    int idx = indexOf(hEvtRepr.getId());

    if (AVAILABLE_EVENTS[idx].m_rcString != null) {
      hEvtRepr.setString(AVAILABLE_EVENTS[idx].m_rcString);
      // Flags are added for each field present, and because the values are distinct bits, addition
      // acts as OR; for example, a coloured key has a label and a colour, giving 1 + 2 = 3, while
      // a digit key gets 1.
      type += HEventRepresentation.ER_TYPE_STRING;
    }
    if (AVAILABLE_EVENTS[idx].m_rcColor != null) {
      hEvtRepr.setColor(AVAILABLE_EVENTS[idx].m_rcColor);
      type += HEventRepresentation.ER_TYPE_COLOR;
    }
    // No table entry has a symbol, so with the current table this branch never adds 4.
    if (AVAILABLE_EVENTS[idx].m_rcSymbol != null) {
      hEvtRepr.setSymbol(AVAILABLE_EVENTS[idx].m_rcSymbol);
      type += HEventRepresentation.ER_TYPE_SYMBOL;
    }

    hEvtRepr.setType(type);
  }
}
