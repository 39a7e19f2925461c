package org.davic.net;

/**
 * This class implements the JavaTV Locator interface.
 */
public abstract class Locator implements javax.tv.locator.Locator
{
	private String m_url = "";
	
	/**
	 * Constructor of Locator
	 * @param url The url of service
	 */
	public Locator(String url)
	{
		// The URL is stored as given, without validation. toExternalForm and toString both return
		// exactly this value, including null.
		m_url = url;
	}
	
	/**
	 * return the flag whether multiple transformations exist; always false
	 */
	@Override
	public boolean hasMultipleTransformations()
	{
		return false;	
	}
	
	/**
	 * get the URL of this locator
     * @return the URL string.
	 */
	@Override
	public String toExternalForm()
	{
		return m_url;
	}
	
    /**
     * Returns a human readable form of the object
     * @return a human readable form of the object
     */
	@Override
	public String toString()
	{
		return m_url;
	}
}
