package org.bluray.media;

import java.util.EventObject;

/**
 * This event carries a PiP change notification.
 * 
 * @see org.bluray.media.PiPControl
 * 
 */
public class PiPStatusEvent extends EventObject 
{

	private static final long serialVersionUID = 1982351245907480079L;
	
	private boolean m_bPiPAvailable = false;

    /**
     * Instantiate a new PiPStatusEvent.
     * 
     * @param bPiPAvailable
     *            boolean value that describe if PiP is available.
     * @param srcPiPControl
     * 			  source PiPControl that events was fired from.
     */
    public PiPStatusEvent(boolean bPiPAvailable,
    		PiPControl srcPiPControl) 
    {
        // The source is the second argument here, unlike the other events; a null source is
        // rejected by EventObject.
        super(srcPiPControl);
        this.m_bPiPAvailable = bPiPAvailable;
    }
    
    /**
     * Whether PiP is available.
     * 
     * @return a boolean, true if PiP is available.
     */
    public boolean isPiPAvailable() 
    {
        return this.m_bPiPAvailable;
    }
}
