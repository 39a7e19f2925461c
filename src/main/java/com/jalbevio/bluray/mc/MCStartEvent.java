/*
 * A start event: an MCEvent that only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class MCStartEvent extends MCEvent 
{
	private static final long serialVersionUID = 1243565268325264511L;
	
	public MCStartEvent(Object source)
	{
		super(source);
	}
	
}
