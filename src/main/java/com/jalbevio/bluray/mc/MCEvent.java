/*
 * The base event here: an EventObject that also keeps its source in the package-visible m_Source.
 */
package com.jalbevio.bluray.mc;

import java.util.EventObject;

public class MCEvent extends EventObject 
{
	private static final long serialVersionUID = 5519846404607420914L;
	final Object m_Source;
	
	public MCEvent(Object source)
	{
		super(source);
		m_Source = source;
  	}
}
