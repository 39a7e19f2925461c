/*
 * An MCEvent subclass named for a completed transaction; it only forwards its source.
 */
package com.jalbevio.bluray.mc;

public class CompleteTransactionEvent extends MCEvent
{
	private static final long serialVersionUID = -2466454514047350625L;
	
	public CompleteTransactionEvent(Object source)
	{
		super(source);
	}

}
