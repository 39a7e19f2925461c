/*
 * Extends the AWT focus event with a FOCUS_TRANSFER id that can carry a transfer id; both
 * constructors create the event as non-temporary.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.FocusEvent;

public class HFocusEvent extends FocusEvent {

  private static final long serialVersionUID = -3013404024135128198L;

  public HFocusEvent(Component source, int id) {
    super(source, id, false);
    m_transferID = NO_TRANSFER_ID;
  }

  // Constants
  public static final int FOCUS_TRANSFER = 2029;
  public static final int NO_TRANSFER_ID = -1;

  public HFocusEvent(Component source, int id, int transferID) {
    super(source, id, false);
    m_transferID = transferID;
  }

  // Variable
  private int m_transferID;

  // Method
  public int getTransferId() {
    // The stored id is reported only for FOCUS_TRANSFER events; for example, an event built with
    // FOCUS_GAINED and transfer id 5 still returns NO_TRANSFER_ID (-1).
    if (getID() == FOCUS_TRANSFER)
      return m_transferID;
    else
      return NO_TRANSFER_ID;
  }

  public static final int HFOCUS_FIRST = FOCUS_TRANSFER;
  public static final int HFOCUS_LAST = FOCUS_TRANSFER;
}
