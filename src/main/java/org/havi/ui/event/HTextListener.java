/*
 * Listener with two callbacks, for text changes and caret moves, each given an HTextEvent.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HTextListener extends EventListener {

  public void textChanged(HTextEvent e);

  public void caretMoved(HTextEvent e);
}
