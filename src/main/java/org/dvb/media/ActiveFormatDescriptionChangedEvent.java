/*
 * Video format event carrying the new active format code given at construction, which getNewFormat
 * returns unchanged.
 */
package org.dvb.media;

public class ActiveFormatDescriptionChangedEvent extends VideoFormatEvent {
	private static final long serialVersionUID = -1102487117285915146L;
	private int m_newFormat = 0;
	public ActiveFormatDescriptionChangedEvent(Object source, int newFormat)
	{
		super(source);
		this.m_newFormat = newFormat;
	}
	
	public int getNewFormat()
	{
		return this.m_newFormat;
	}
}
