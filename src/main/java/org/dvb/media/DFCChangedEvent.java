/*
 * Video format event carrying the new DFC value as given, returned unchanged by getNewDFC.
 */
package org.dvb.media;

public class DFCChangedEvent extends VideoFormatEvent {

	private static final long serialVersionUID = 3981821624731004764L;
	private int m_newDFC = 0;
	
	public DFCChangedEvent(Object source, int newDFC)
	{
		super(source);
		this.m_newDFC = newDFC;
	}
	
	public int getNewDFC()
	{
		return this.m_newDFC;
	}
}
