/*
 * Draws a marked-up string for an HVisible within the given insets.
 */
package org.havi.ui;

import java.awt.Graphics;
import java.awt.Insets;

public interface HTextLayoutManager {

	public void render(String markedUpString, Graphics g, HVisible v, Insets insets);
}
