/*
 * Declares how a look paints a visible in a given state, reacts to widget changes, and reports
 * sizes, opacity and insets for that visible; it extends Cloneable.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public interface HLook extends Cloneable {

	public void showLook(Graphics g, HVisible visible, int state);

	public void widgetChanged(HVisible visible, HChangeData[] changes);

	public Dimension getMinimumSize(HVisible hvisible);

	public Dimension getPreferredSize(HVisible hvisible);

	public Dimension getMaximumSize(HVisible hvisible);

	public boolean isOpaque(HVisible visible);

	public Insets getInsets(HVisible visible);
}
