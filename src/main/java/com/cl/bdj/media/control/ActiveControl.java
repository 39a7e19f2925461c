package com.cl.bdj.media.control;

/**
 * A control that is told the resource its player has got, so that it can apply the settings made before.
 */
public interface ActiveControl {
	void activeControl(int resourceId);
}
