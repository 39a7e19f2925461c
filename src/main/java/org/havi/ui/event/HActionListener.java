/*
 * Adds no methods to the AWT ActionListener it extends.
 */
package org.havi.ui.event;

import java.awt.event.ActionListener;

public interface HActionListener extends ActionListener {
}
