/*
 * Mutable float point; equals compares both coordinates with ==, and hashCode combines their bit
 * patterns as x bits * 31 + y bits.
 */
package org.havi.ui;

public class HScreenPoint {

	public float x;
	public float y;

	public HScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object obj) {
		return obj instanceof HScreenPoint && x == ((HScreenPoint) obj).x && y == ((HScreenPoint) obj).y;
	}

	public int hashCode() {
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}
}
