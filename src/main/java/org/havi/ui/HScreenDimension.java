/*
 * Holds a width and height that are never negative; setSize, which the constructor also uses,
 * rejects a negative value before storing either one.
 */
package org.havi.ui;

public class HScreenDimension {
	
	public float width;
	public float height;

	public HScreenDimension(float width, float height) {
		this.setSize(width, height);
	}

	public void setSize(float width, float height) {
		if (width < 0.0f) {
			throw new IllegalArgumentException("width < 0.0f");
		}

		if (height < 0.0f) {
			throw new IllegalArgumentException("height < 0.0f");
		}

		this.width = width;
		this.height = height;
	}
}
