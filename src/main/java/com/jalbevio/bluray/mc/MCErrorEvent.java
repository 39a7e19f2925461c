/*
 * An error variant of MCStopEvent that only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCErrorEvent extends MCStopEvent 
{
	private static final long serialVersionUID = 9178932899202961791L;

	public MCErrorEvent(Object source)
	{
		super(source); 
	}
	 
}
