/*
 * Holds a set of key codes that callers build up from single codes or from preset groups (arrow,
 * colour and numeric keys) and read back as an int array. Codes are boxed into a HashSet, so
 * adding a code twice keeps one copy and removing an absent code does nothing.
 */
package org.havi.ui.event;

import java.util.HashSet;
import java.util.Iterator;

public class HEventGroup {

  /**
   * Set of boxed Integer key codes; the constructor creates it empty and it is never null after
   * that.
   */
  private HashSet m_eventGroup = null;

  public HEventGroup() {
    m_eventGroup = new HashSet();
  }

  public void addAllArrowKeys() {
    m_eventGroup.add(new Integer(HKeyEvent.VK_LEFT));
    m_eventGroup.add(new Integer(HKeyEvent.VK_RIGHT));
    m_eventGroup.add(new Integer(HKeyEvent.VK_UP));
    m_eventGroup.add(new Integer(HKeyEvent.VK_DOWN));
  }

  /**
   * Adds coloured keys 0 through 5; any of them already present stays a single entry.
   */
  public void addAllColourKeys() {
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_0));
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_1));
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_2));
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_3));
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_4));
    m_eventGroup.add(new Integer(HRcEvent.VK_COLORED_KEY_5));
  }

  public void addAllNumericKeys() {
    m_eventGroup.add(new Integer(HKeyEvent.VK_0));
    m_eventGroup.add(new Integer(HKeyEvent.VK_1));
    m_eventGroup.add(new Integer(HKeyEvent.VK_2));
    m_eventGroup.add(new Integer(HKeyEvent.VK_3));
    m_eventGroup.add(new Integer(HKeyEvent.VK_4));
    m_eventGroup.add(new Integer(HKeyEvent.VK_5));
    m_eventGroup.add(new Integer(HKeyEvent.VK_6));
    m_eventGroup.add(new Integer(HKeyEvent.VK_7));
    m_eventGroup.add(new Integer(HKeyEvent.VK_8));
    m_eventGroup.add(new Integer(HKeyEvent.VK_9));
  }

  /**
   * Any int is accepted, whether or not the platform reports that key as supported.
   */
  public void addKey(int keyCode) {
    m_eventGroup.add(new Integer(keyCode));
  }

  /**
   * Copies the set into a new array sized to the set, so the caller may change the array freely.
   * The order follows HashSet iteration, not insertion, and an empty group gives a zero-length
   * array. Example: after addAllArrowKeys and then addKey(VK_UP) the array has four entries,
   * because VK_UP is already present.
   */
  public int[] getKeyEvents() {
    int[] keyCodes = new int[m_eventGroup.size()];
    int i = 0;

    for (Iterator it = m_eventGroup.iterator(); it.hasNext();) {
      Integer keyCode = (Integer) it.next();
      keyCodes[i] = keyCode.intValue();
      ++i;
    }

    return keyCodes;
  }

  /**
   * Removes the four arrow codes however they got in, including any added one by one through
   * addKey, since the set keeps no record of how a code arrived.
   */
  public void removeAllArrowKeys() {
    m_eventGroup.remove(new Integer(HKeyEvent.VK_LEFT));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_RIGHT));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_UP));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_DOWN));
  }

  public void removeAllColourKeys() {
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_0));
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_1));
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_2));
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_3));
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_4));
    m_eventGroup.remove(new Integer(HRcEvent.VK_COLORED_KEY_5));
  }

  public void removeAllNumericKeys() {
    m_eventGroup.remove(new Integer(HKeyEvent.VK_0));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_1));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_2));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_3));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_4));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_5));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_6));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_7));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_8));
    m_eventGroup.remove(new Integer(HKeyEvent.VK_9));
  }

  public void removeKey(int keyCode) {
    m_eventGroup.remove(new Integer(keyCode));
  }
}
