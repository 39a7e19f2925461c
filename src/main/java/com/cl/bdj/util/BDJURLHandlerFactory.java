package com.cl.bdj.util;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class BDJURLHandlerFactory implements URLStreamHandlerFactory
{
    /**
     * Constructor of BDJURLHandlerFactory
     */
	public BDJURLHandlerFactory()
	{
	}

    /**
     * Creates a new <code>URLStreamHandler</code> instance with the specified protocol.
     * 
     * @param protocol the protocol ("ftp", "http", "nntp", etc.).  
     * @return           a <code>URLStreamHandler</code> for the specific protocol.
     */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
		// Only "bd" is handled here. Returning null makes URL fall back to its default handler for
		// that protocol.
		if(protocol.equals("bd"))
		{
            return new BDJURLHandler();
		}

        return null;
    }
}
