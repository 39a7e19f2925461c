/*
 * A cancellation variant of MCStopEvent that only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCCancelEvent extends MCStopEvent 
{	
	private static final long serialVersionUID = 8287215868583428545L;
	
	public MCCancelEvent(Object source)
	{
		super(source); 
	}

}
