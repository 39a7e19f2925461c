/*
 * Holds a rectangle's position and size as public floats, with size kept non-negative; equals
 * compares all four fields with ==, so rectangles with equal values match.
 */
package org.havi.ui;

public class HScreenRectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	public HScreenRectangle(float x, float y, float width, float height) {
		this.setLocation(x, y);
		this.setSize(width, height);
	}

	
	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	
	/**
	 * Both sizes are checked before either field is written, so a rejected call leaves the old
	 * size unchanged.
	 */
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

	
	public boolean equals(Object obj) {
		if (!(obj instanceof HScreenRectangle)) {
			return false;
		}

		HScreenRectangle rect = (HScreenRectangle) obj;
		
		return this.x == rect.x && this.y == rect.y && this.width == rect.width && this.height == rect.height;
	}

}
