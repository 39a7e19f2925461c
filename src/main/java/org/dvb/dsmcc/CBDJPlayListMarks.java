/*
 * Holds a playlist ID, a mark ID and a byte payload, all set once by the constructor; getPayload
 * returns the stored array itself, so callers share it.
 */
package org.dvb.dsmcc;

class CBDJPlayListMarks {
	
	private String m_strPlayListID;
	private int m_nMarkID;
	private byte[] m_payload;

	CBDJPlayListMarks(String strPlayListID, int nMarkID, byte[] payload) {
		m_strPlayListID = strPlayListID;
		m_nMarkID = nMarkID;
		m_payload = payload;
	}

	public int getMarkID() {
		return m_nMarkID;
	}

	public byte[] getPayload() {
		return m_payload;
	}

	public String getPlayListID() {
		return m_strPlayListID;
	}
}
