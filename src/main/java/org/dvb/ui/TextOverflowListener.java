package org.dvb.ui;

import java.util.EventListener;

import org.havi.ui.HVisible;

/**
 * Listener for text that does not fit in its component.
 */
public interface TextOverflowListener extends EventListener
{
	public void notifyTextOverflow(String markedUpString, HVisible v, boolean overflowHorizontal,
			boolean overflowVertical);
}
