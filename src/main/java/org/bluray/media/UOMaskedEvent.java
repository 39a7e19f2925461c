package org.bluray.media;

import java.util.EventObject;

/**
 * Notifies that a masked user operation occurred.
 * 
 * @see org.bluray.media.UOMaskTableControl
 * 
 */
public class UOMaskedEvent extends EventObject 
{
	private static final long serialVersionUID = 2752428588095625218L;

	private int m_uoMaskPosition; 

	/**
	 * Instantiate a UOMaskedEvent.
	 * 
	 * @param srcUOMaskTableControl
     *            UOMaskTableControl class that caused the event and is a handle on
     *            the current video clip.	
	 * @param uoMaskPosition
	 *            the position in the UO mask table.
	 */
    public UOMaskedEvent(UOMaskTableControl srcUOMaskTableControl, int uoMaskPosition) 
    {
        super(srcUOMaskTableControl);
        
	    // The position is stored without range checks.
	    this.m_uoMaskPosition = uoMaskPosition;
    }
    
    /**
     * Returns the position exactly as passed to the constructor.
     */
    public int getUOMaskPosition() 
    {
        return m_uoMaskPosition;
    }
}
