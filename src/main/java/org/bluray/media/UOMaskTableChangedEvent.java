package org.bluray.media;

import java.util.EventObject;

/**
 * Notifies that the values of the UOMaskTable have changed.
 * 
 * @see org.bluray.media.UOMaskTableChangeListener
 * 
 */
public class UOMaskTableChangedEvent extends EventObject 
{
	private static final long serialVersionUID = -7840110224404012819L;

	/**
	 * Instantiate a UOMaskTableChangedEvent.
	 * @param srcUOMaskTableControl
     *            UOMaskTableControl class that caused the event and is a handle on
     *            the current video clip.		
	 */
    public UOMaskTableChangedEvent(UOMaskTableControl srcUOMaskTableControl) 
    {        
	    // Carries only the source control; the changed values are not part of the event.
	    super(srcUOMaskTableControl);
    }
}
