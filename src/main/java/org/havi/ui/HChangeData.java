/*
 * Holds one entry for HLook.widgetChanged: an int hint and its data, both public.
 */
package org.havi.ui;

public class HChangeData {

	public int hint;
	public Object data;

	public HChangeData(int hint, Object data) {
		this.hint = hint;
		this.data = data;
	}
}
