/*
 * Reads a whole interactive-audio clip from its locator's URL into memory on connect and asks the
 * media helper for the clip's duration. The content type "audio/bd" marks the source as connected,
 * until disconnect clears both the data and the type.
 */
package com.cl.bdj.media.protocol.http;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.util.URLUtil;

import java.io.IOException;

import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * Data source of an interactive-audio clip read from an http or file URL into memory.
 */
public class BDJURLDataSource extends DataSource {

	private byte[]	m_abyAudioClipData	= null;
	private Time	m_Duration			= DURATION_UNKNOWN;
	private String	m_strContentType	= "";

	public void connect() throws IOException {
		m_abyAudioClipData = URLUtil.readBytes(getLocator().getURL());
		long duration = BDJMediaControlHelper.getInstance().getInteractiveAudioDuration(m_abyAudioClipData);
		// A result of -1 from the helper means the length could not be found, so it is reported as
		// DURATION_UNKNOWN.
		m_Duration = -1 == duration ? DURATION_UNKNOWN : new Time(duration);
		m_strContentType = "audio/bd";
	}

	public void disconnect() {
		m_abyAudioClipData = null;
		m_strContentType = "";
	}

	public byte[] getAudioClipData() {
		return m_abyAudioClipData;
	}

	public String getContentType() {
		return m_strContentType;
	}

	public Object getControl(String controlType) {
		return null;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Time getDuration() {
		return m_Duration;
	}

	public void start() throws IOException {
		// start only checks that connect has run, because an empty content type is the mark of a
		// source that is not connected.
		if ("".equals(m_strContentType))
			throw new IOException("not connected");
	}

	public void stop() throws IOException {
	}
}
