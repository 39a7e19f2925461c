package com.cl.bdj.media.protocol.bd;

import com.cl.bdj.jar.JARLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Connection to a file of the disc's JARs named by a bd:// URL (bd://JAR:nnnnn/path).
 */
public class BDURLConnection extends URLConnection {

	private byte[] m_Data = null;

	public BDURLConnection(URL url) {
		super(url);
	}

	public void connect() throws IOException {
		if (connected)
			return;
		try {
			m_Data = JARLoader.getInstance().loadFileToBuffer(new BDLocator(url.toExternalForm()));
		} catch (InvalidLocatorException e) {
			throw new IOException("Invalid locator: " + url);
		}
		// The loader returning no data becomes FileNotFoundException, and connected stays false,
		// so a later call tries to load the file again.
		if (null == m_Data)
			throw new FileNotFoundException(url.toExternalForm());
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		connect();
		return new ByteArrayInputStream(m_Data);
	}

	public int getContentLength() {
		try {
			connect();
		} catch (IOException e) {
			// A failed connect is reported as the unknown length -1 instead of an exception.
			return -1;
		}
		return m_Data.length;
	}
}
