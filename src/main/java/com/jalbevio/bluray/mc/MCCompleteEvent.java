/*
 * A completion variant of MCStopEvent that only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCCompleteEvent extends MCStopEvent 
{
	private static final long serialVersionUID = 6363970273357477415L;
	
	public MCCompleteEvent(Object source)
	{
		super(source); 
	}
	
}
