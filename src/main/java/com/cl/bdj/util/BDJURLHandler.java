package com.cl.bdj.util;

import com.cl.bdj.media.protocol.bd.BDURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler for "bd" URLs. Each opened URL gets a new BDURLConnection.
 */
public class BDJURLHandler extends URLStreamHandler
{
    /**
     * Constructor of BDJURLHandler
     */
	public BDJURLHandler()
	{
	}

    /**
     * 
     * Opens a connection to the object referenced by the URL argument
     * 
     * @param url The <code>URL</code> to open connection.  
     * @throws IOException if an I/O error occurs while opening the connection.
     * @return A <code>URLConnection</code> object for the connection.
     */
    protected URLConnection openConnection(URL url) throws IOException
    {
        return new BDURLConnection(url);
    }
}
