/*
 * Passes the source stream event, a fixed 100L, the playlist ID, the mark ID and null to
 * StreamEvent. It keeps its own vector filled from the given marks, so later changes to the
 * caller's vector do not show here.
 */
package org.dvb.dsmcc;

import java.util.Vector;

class CBDJStreamEvent extends StreamEvent {

	private static final long serialVersionUID = -3720137462567482140L;
	private Vector m_vecPlayListMarks;

	CBDJStreamEvent(DSMCCStreamEvent dsmccstreamevent, String strPlayListID,
			int nMarkID, Vector vecPlayListMarks) {
		super(dsmccstreamevent, 100L, strPlayListID, nMarkID, null);
		m_vecPlayListMarks = new Vector();
		m_vecPlayListMarks.addAll(vecPlayListMarks);
	}

	public Vector getPlayListMarks() {
		return m_vecPlayListMarks;
	}
}
