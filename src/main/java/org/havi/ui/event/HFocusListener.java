/*
 * Adds no methods to the AWT FocusListener it extends.
 */
package org.havi.ui.event;

import java.awt.event.FocusListener;

public interface HFocusListener extends FocusListener {
}
