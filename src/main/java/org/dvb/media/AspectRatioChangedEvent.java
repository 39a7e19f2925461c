/*
 * Video format event carrying the new aspect ratio value, stored as given and returned by
 * getNewRatio.
 */
package org.dvb.media;

public class AspectRatioChangedEvent extends VideoFormatEvent {

	private static final long serialVersionUID = -897298629574550910L;
	private int m_newRatio = 0;
	
	public AspectRatioChangedEvent(Object source, int newRatio)
	{
		super(source);
		this.m_newRatio = newRatio;
	}
	
	public int getNewRatio()
	{
		return this.m_newRatio;
	}
}
