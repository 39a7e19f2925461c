/*
 * A look that maps points on orientable components to hit results and values.
 */
package org.havi.ui;

import java.awt.Point;

public interface HAdjustableLook extends HLook {

	public int hitTest(HOrientable component, Point pt);

	public Integer getValue(HOrientable component, Point pt);
}
