/*
 * Event representation tagged with an integer id set at construction, whose setString and setType
 * simply forward to the superclass.
 */
package com.cl.bdj.ui.helper;

import org.havi.ui.event.HEventRepresentation;

public class HEventRepresentationHelper extends HEventRepresentation {

	private int m_eventId = -1;
	
	public HEventRepresentationHelper(int id)
	{
		m_eventId = id;
	}
	
	public int getId()
	{
		return m_eventId;
	}

	public void setString(String s) 
	{
		super.setString(s);
	}

	public void setType(int type)
	{
		super.setType(type);
	}
	
}
