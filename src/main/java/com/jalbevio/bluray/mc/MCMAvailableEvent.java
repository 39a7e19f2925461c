/*
 * An availability event: an MCEvent that only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCMAvailableEvent extends MCEvent 
{	
	private static final long serialVersionUID = 301198503585761705L;
	
	public MCMAvailableEvent(Object source)
	{
		super(source);  
	}

}
