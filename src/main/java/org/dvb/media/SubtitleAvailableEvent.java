/*
 * Plain EventObject that holds only its source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleAvailableEvent extends EventObject
{

	private static final long serialVersionUID = -7714072037836958718L;
	
	public SubtitleAvailableEvent(Object source)
	{
		super(source);
	}
}
