/*
 * An AWT ActionEvent whose source is typed as HActionInputPreferred; the id and command pass
 * unchanged to the superclass.
 */
package org.havi.ui.event;

import java.awt.event.ActionEvent;

import org.havi.ui.HActionInputPreferred;

public class HActionEvent extends ActionEvent {

  private static final long serialVersionUID = 1L;

  public HActionEvent(HActionInputPreferred source, int id, String command) {
    super(source, id, command);
  }
}
