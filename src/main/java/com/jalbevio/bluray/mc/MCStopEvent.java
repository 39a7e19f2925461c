/*
 * The parent of the cancel, complete and error events; it only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCStopEvent extends MCEvent 
{
	private static final long serialVersionUID = 6322318729182860375L;

	public MCStopEvent(Object source)
	{
		super(source); 
	}
}
