package org.dvb.application;

public class AppID
{
	int m_aid = 0;
	int m_oid = 0;
	
	/**
	 * Constructor
	 * @param oid	the organization identifier part of the application ID 
	 * @param aid	the Application identifier part of the application ID 
	 */
	public AppID(int oid, int aid)
	{
		m_oid		= oid;
		m_aid		= aid;
	}
	
	/**
	 * Compares this AppID to the specified object.
	 * 
	 * @param obj
	 * @return 	true if the object is an AppID with the same
	 * 			value (OID+AID), false otherwise.
	 */
	public boolean equals(java.lang.Object obj)
	{
		// Both OID and AID must match. Any non-AppID, including null, is unequal.
		if( obj instanceof AppID)
		{
			AppID anoterAppID = (AppID)obj;
			if( (m_oid == anoterAppID.m_oid)
					&& (m_aid == anoterAppID.m_aid))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**	
	 * @return	The Application identifier part of the application ID.
	 */
	public int getAID()
	{
		return m_aid;
	}
	
	/**
	 * @return The organization identifier part of the application ID.
	 */
	public int getOID()
	{
		return m_oid;
	}
	
	/**
	 * @return an int that is the exclusive OR of the organization identifier and the
	 * application identifier.
	 */
	public int hashCode()
	{
		// XOR makes swapped parts collide: (1,2) and (2,1) both give 3, and any equal pair such as
		// (5,5) gives 0.
		return m_oid ^ m_aid;
	}
	
	/**
	 * Generates a human readable form of the value of this AppID.
	 * @return a hex string; only intended to be used as a human-readable debugging identifier.
	 */
	public java.lang.String toString()
	{
		// OID shifted left by 16 bits plus AID, in hex
		return Long.toHexString((long)0x10000 * (long) m_oid + m_aid);
	}

}
