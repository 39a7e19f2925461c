package org.bluray.media;

import java.util.EventObject;

/**
* This event carries an angle change notification.  This indicates that the Java VM  
* Presentation Device has made the unmask of this angle being available (by control the mask bit 
* in the UOMaskTable).   This angle is available to select by the AngleControl after this event is fired. 
* 
* @see org.bluray.media.AngleControl
* 
*/
public class AngleChangeEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private int	m_nAngle;
    
    /**
	 * Constructor
	 * 
	 * @param srcAngleControl the AngleControl that is the source of this event
	 * @param nAngle the angle number that is available.
	 * 
	 */
    public AngleChangeEvent(AngleControl srcAngleControl, int nAngle)
	{
		// The AngleControl is the EventObject source; EventObject rejects a null source with
		// IllegalArgumentException.
		super(srcAngleControl);
		
		// The angle number is stored without range checks.
		this.m_nAngle = nAngle;
	}
    
    /**
	 * Return the angle number of this event.
	 * 
	 * @return an int containing the angle number of this event.
	 */
    public int getAngle()
    {
    	return this.m_nAngle;
    }
}
