/*
 * Parses a playback status string into four integer ids. The input is split on '.', and each
 * segment starting with PlayList, PlayItem, AlignedST or GraphicsOffset supplies the number after
 * its first ':'. Ids missing from the string stay 0.
 */
package com.cl.bdj.media;

import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

public class BDJPBStatusInfo {
	private int m_playListId;
	private int m_playItemId;
	private int m_AlignedST;
	private int m_GraphicsOffsetSeqId;

	public BDJPBStatusInfo(String strPBStatusInfo) {
		String strSplit[];
		int startPos;

		strSplit = StringUtil.split(strPBStatusInfo, '.');
		try {
			for (int i = 0; i < strSplit.length; i++) {
				// For 'PlayItem:2', indexOf gives 8, so startPos is 9 and the value is 2. With no
				// ':', startPos is 0, the whole segment fails to parse, and the catch ends the
				// loop.
				startPos = strSplit[i].indexOf(":") + 1;
				if (strSplit[i].startsWith("PlayList")) {
					m_playListId = Integer.parseInt(strSplit[i]
							.substring(startPos));
				} else if (strSplit[i].startsWith("PlayItem")) {
					m_playItemId = Integer.parseInt(strSplit[i]
							.substring(startPos));
				} else if (strSplit[i].startsWith("AlignedST")) {
					m_AlignedST = Integer.parseInt(strSplit[i]
							.substring(startPos));
				} else if (strSplit[i].startsWith("GraphicsOffset")) {
					m_GraphicsOffsetSeqId = Integer.parseInt(strSplit[i]
							.substring(startPos));
				}
			}
		} catch (Exception ex) {
			// One bad segment stops parsing: ids set before it keep their values and later ones
			// stay 0.
			BDJTrace.error("Exception happened in BDJPBStatusInfo!!!!");
		}
	}

	public int getPlayListId() {
		return m_playListId;
	}

	public int getPlayItemId() {
		return m_playItemId;
	}

	public int getAlignedST() {
		return m_AlignedST;
	}

	public int getGraphicsOffsetSeqId() {
		return m_GraphicsOffsetSeqId;
	}
}
