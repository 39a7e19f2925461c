package com.cl.bdj.tv.media.protocol;

import java.io.InputStream;

import javax.media.protocol.ContentDescriptor;

/**
 * Source stream over an InputStream (base of javax.media.protocol.URLSourceStream).
 */
public class InputSourceStream {

	protected final InputStream			m_Stream;
	protected final ContentDescriptor	m_ContentDescriptor;

	public InputSourceStream(InputStream stream, ContentDescriptor contentDescriptor) {
		m_Stream = stream;
		m_ContentDescriptor = contentDescriptor;
	}

	/**
	 * @return -1: the length is unknown
	 */
	public long getContentLength() {
		return -1;
	}
}
