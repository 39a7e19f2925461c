/*
 * Attaches an HMatte to a component; setMatte may throw HMatteException.
 */
package org.havi.ui;

public interface HMatteLayer {

	public void setMatte(HMatte m) throws HMatteException;

	public HMatte getMatte();
}
