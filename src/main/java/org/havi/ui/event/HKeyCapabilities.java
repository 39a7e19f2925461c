/*
 * Decides which key codes are supported by collecting, once at class load, the values of
 * HKeyEvent's public VK_ constants into a sorted array that lookups then binary-search.
 */
package org.havi.ui.event;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

public class HKeyCapabilities {
  // Variables
  private static final int SUPPORTED_KEYS[] = getSupportedKeys();

  // Methods
  public static boolean getInputDeviceSupported() {
    return true;
  }

  protected static int[] getSupported() {
    return SUPPORTED_KEYS;
  }

  public static boolean isSupported(int keyCode) {
    // binarySearch needs a sorted array, which getSupportedKeys provides; a negative result means
    // the code is absent.
    return (Arrays.binarySearch(SUPPORTED_KEYS, keyCode) >= 0);
  }

  protected HKeyCapabilities() {
  }

  // Collects the values of all public VK_ constants of HKeyEvent, sorted for binary search
  private static int[] getSupportedKeys() {
    Vector vecAvailableEvent = new Vector();

    // getFields also returns inherited public fields, so VK_ constants declared in superclasses
    // are counted too.
    Field f[] = HKeyEvent.class.getFields();
    for (int i = 0; i < f.length; ++i) {
      if ((f[i].getName().startsWith("VK_")) && (!f[i].getName().equals("VK_UNDEFINED"))) {
        vecAvailableEvent.add(f[i]);
      }
    }

    int arrAvailableEvents[] = new int[vecAvailableEvent.size()];

    try {
      for (int i = 0; i < vecAvailableEvent.size(); i++) {
        arrAvailableEvents[i] = ((Field) vecAvailableEvent.get(i)).getInt(null);
      }
    } catch (Exception ex) {
      // If reading a field fails, the slots not yet filled stay 0, and the array is still sorted
      // and returned.
      ex.printStackTrace();
    }

    Arrays.sort(arrAvailableEvents);

    return arrAvailableEvents;
  }
}
