/*
 * Declares operations that insert or move an AWT component in a stacking order, either relative to
 * another component or to the front or back.
 */
package org.havi.ui;

import java.awt.Component;

public interface HComponentOrdering {

	public Component addBefore(Component component, Component behind);

	public Component addAfter(Component component, Component front);

	public boolean popToFront(Component component);

	public boolean pushToBack(Component component);

	public boolean pop(Component component);

	public boolean push(Component component);

	public boolean popInFrontOf(Component move, Component behind);

	public boolean pushBehind(Component move, Component front);
}
