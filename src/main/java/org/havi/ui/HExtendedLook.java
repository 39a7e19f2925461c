/*
 * Extends HLook with three rendering steps, each given the Graphics, the HVisible and its
 * interaction state.
 */
package org.havi.ui;

import java.awt.Graphics;

public interface HExtendedLook extends HLook {

	public void fillBackground(Graphics g, HVisible visible, int state);

	public void renderBorders(Graphics g, HVisible visible, int state);

	public void renderVisible(Graphics g, HVisible visible, int state);
}
