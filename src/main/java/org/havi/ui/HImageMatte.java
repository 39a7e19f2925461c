/*
 * Holds a single matte image, which may be null, and its offset, which starts at (0,0).
 */
package org.havi.ui;

import java.awt.Image;
import java.awt.Point;

public class HImageMatte implements HMatte {

	private Image m_matteData = null;

	private Point m_offset = new Point(0, 0);

	public HImageMatte() {

	}

	public HImageMatte(Image matteData) {
		setMatteData(matteData);
	}

	public Image getMatteData() {
		return m_matteData;
	}

	public Point getOffset() {
		return m_offset;
	}

	public void setMatteData(Image matteData) {
		this.m_matteData = matteData;
	}

	public void setOffset(Point p) {
		// A null offset is rejected, so getOffset never returns null.
		if (p == null) {
			throw new NullPointerException();
		}

		m_offset = p;
	}

}
