package com.cl.bdj.net;

import com.cl.bdj.util.StringUtil;

import java.util.ArrayList;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * A BD locator whose stream components can be replaced (the locator reported by the media select events).
 * BDLocator takes its stream numbers and its external form from getComponentTags(), so both follow the setters.
 */
public class BDJBDLocator extends BDLocator {

	/** component tags of the settable streams: primary audio, secondary audio, secondary video, PG/text subtitle */
	private static final String[]	TAGS		= { "A1:", "A2:", "V2:", "P:" };

	/** stream numbers set, in the order of TAGS; -1 = as in the locator */
	private final int[]				m_Streams	= { -1, -1, -1, -1 };

	public BDJBDLocator(String url) throws InvalidLocatorException {
		super(url);
	}

	public BDJBDLocator(BDLocator locator) throws InvalidLocatorException {
		super(locator.toExternalForm());
	}

	public void setPrimaryAudio(int streamNumber) {
		m_Streams[0] = streamNumber;
	}

	public void setSecondaryAudio(int streamNumber) {
		m_Streams[1] = streamNumber;
	}

	public void setSecondaryVideo(int streamNumber) {
		m_Streams[2] = streamNumber;
	}

	public void setPGTextStream(int streamNumber) {
		m_Streams[3] = streamNumber;
	}

	public String[] getComponentTags() {
		String[] tags = super.getComponentTags();
		if (-1 == m_Streams[0] && -1 == m_Streams[1] && -1 == m_Streams[2] && -1 == m_Streams[3])
			return tags;
		ArrayList list = new ArrayList();
		for (int i = 0; null != tags && i < tags.length; i++) {
			boolean replaced = false;
			for (int k = 0; k < TAGS.length; k++)
				replaced |= -1 != m_Streams[k] && tags[i].startsWith(TAGS[k]);
			if (!replaced)
				list.add(tags[i]);
		}
		for (int k = 0; k < TAGS.length; k++) {
			if (-1 != m_Streams[k])
				list.add(TAGS[k] + StringUtil.toZeroPadString(m_Streams[k], 3));
		}
		return (String[]) list.toArray(new String[list.size()]);
	}
}
