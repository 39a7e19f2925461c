package javax.media;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds a media location string, with an optional URL that is built on demand from that string.
 */
public class MediaLocator {
	/**
	 * Read once when the class loads, so changing the registry setting later has no effect on
	 * tracing.
	 */
	protected static final boolean DEBUG = 0 != RegistryHelper.isDumpBDJMediaCommand();
	
	private String m_locatorString;
	private URL m_url;
	
	public MediaLocator(URL m_url) {
		if (DEBUG)
			BDJTrace.info("start ===");
		this.m_url = m_url;
		// Both forms are kept; the string is trimmed, so it may differ from the URL's own text.
		this.m_locatorString = m_url.toString().trim();
	}
	
	public MediaLocator(String s) {
		if (DEBUG)
			BDJTrace.info("start ===");
		// The URL is left null here and is only parsed when getURL is called.
		this.m_locatorString = s.trim();
	}
	
	/**
	 * @return The protocol string that corresponds to the underlying protocol used
	 * by this MediaLocator.
	 */
	public String getProtocol() {
		String result = "";
		int index = m_locatorString.indexOf(':');
		if (index != -1) {
			result = m_locatorString.substring(0, index);
		}
		if (DEBUG)
			BDJTrace.info("return " + result + " ___");
		return result;
	}
	
	/**
	 * @return The remainder of the MediaLocator string that excludes
	 * the protocol scheme.
	 */
	public String getRemainder() {
		String result = "";
		int index = m_locatorString.indexOf(":");
		if (index != -1) {
			result = m_locatorString.substring(index + 1);
		}
		if (DEBUG)
			BDJTrace.info("return " + result + " ___");
		return result;
	}
	
	/**
	 * @return The URL from which this MediaLocator is constructed from.
	 * This method create a new URL from the MediaLocator string if
	 * none exists.
	 * @throws MalformedURLException
	 */
	public URL getURL() throws MalformedURLException {
		// The parsed URL is cached after the first success, but a bad string fails again on every
		// call.
		if (m_url == null) {
			m_url = new URL(m_locatorString);
		}
		if (DEBUG)
			BDJTrace.info("return " + m_url + " ___");
		return m_url;
	}
	
	/**
	 * @return The URL string from which this MediaLocator is constructed from.
	 */
	public String toExternalForm() {
		return m_locatorString;
	}
	
	/**
	 * @return The MediaLocator string.
	 */
	@Override
	public String toString() {
		return m_locatorString;
	}
}
