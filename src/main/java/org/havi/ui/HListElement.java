/*
 * Pairs an optional icon image with a text label for one list entry.
 */
package org.havi.ui;

import java.awt.Image;

public class HListElement {

	private Image m_icon = null;

	private String m_label = null;

	public HListElement(Image icon, String label) {
		m_icon = icon;
		m_label = label;
	}

	public HListElement(String label) {
		m_label = label;
	}

	public Image getIcon() {
		return m_icon;
	}

	public String getLabel() {
		return m_label;
	}

	public void setIcon(Image icon) {
		// A null icon is ignored, so this setter cannot remove an icon once one is set.
		if (icon == null) {
			return;
		}

		m_icon = icon;
	}

	public void setLabel(String label) {
		m_label = label;
	}

}
