/*
 * Marks AWT key listeners as HAVi event listeners and adds no methods.
 */
package org.havi.ui.event;

import java.awt.event.KeyListener;

public interface HKeyListener extends KeyListener {
}
