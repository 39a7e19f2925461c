package com.cl.bdj.util;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.security.BDJSecurityManager;
import org.xml.sax.XMLReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.dvb.ui.FontFormatException;

/**
 * Helper class for maitaining disc font
 * 
 */
public final class DiscFontManager
{
	private static Object InstanceLock = new Object();
	/**
	 * Guarded by InstanceLock. release() clears it, so the next getInstance() builds a new
	 * instance with an empty font map.
	 */
	private static DiscFontManager s_instance = null;

	/**
	 * Maps the font name from the index to the installed name that CUtil returns.
	 */
	private Map m_fontMap = null;
	
    /**
     * get font index data list by dvb.fontindex or /BDMV/AUXDATA/dvb.fontindex
     * 
     * @return     fontIndexDataList List of font index data
     */
	public static List getFontIndexData()
	{
		// get font index
		byte[] fontIndexData = getFontIndexFileData();
		
		// Null means no index bytes were obtained. The caller gets null, not an empty list.
		if (null == fontIndexData) 
		{
			 // file not found
			 BDJTrace.info("fontindexDataBuffer is null");
			return null;
		}
		
		// parser index
		return parseFontIndexFile(fontIndexData);
	}
		
    /**
     * get DiscFontManager singleton instance
     * 
     * @return     DiscFontManager singleton instance
     */
	public static DiscFontManager getInstance() 
	{
        synchronized(InstanceLock)
        {
    		if ( s_instance == null)
    		{
    			s_instance = new DiscFontManager(); 
    		}
        }
		return s_instance;
	}
	
    /**
     * release DiscFontManager singleton instance
     * 
     */
	public static void release()
	{
        synchronized(InstanceLock)
        {
    		s_instance = null;
        }	
	}
		
    /**
     * read font index file data, from the local file if present, otherwise from the disc
     * 
     * @return     font index data, or null if the local file could not be read
     */
	private static byte[] getFontIndexFileData()
    {	   
		FileInputStream fis = null;
		
		// local font index file
		File indexFile = new File("dvb.fontindex");
		
		// the platform's own file: looked up as middleware, not with the rights of the Xlet that made the FontFactory
		BDJSecurityManager.getInstance().enterMiddleWare();
		// The finally block calls leaveMiddleWare on every path out, including the return inside
		// the inner try. The disc read below runs after leaving middleware.
		try {
		if(indexFile.exists())
		{
			try
			{
			    fis = new java.io.FileInputStream(indexFile);
			    byte[] fontIndexData = new byte[(int)indexFile.length()];//int = 4Byte 
			    fis.read(fontIndexData);
			    return fontIndexData;
			}
			catch(FileNotFoundException e)
		    {
		            BDJTrace.printStack(e.getStackTrace());
		    }
		    catch(IOException e)
		    {
		            BDJTrace.printStack(e.getStackTrace());
		    }
			// If the local file exists but can't be read, the result is null and the disc copy is
			// not tried.
			return null;
	    }
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return CUtil.getDiscFileData("/BDMV/AUXDATA/dvb.fontindex");
    }


    /**
     * parse font index by font index data 
     * 
     * @param fontIndexData font index data
     * @return     List of FontIndexEntry
     */
	private static List parseFontIndexFile(byte[] fontIndexData)
    {
        InputSource inputSource = null;
        FontIndexHandler rader = null;
        XMLReader parser = null;
        InputStream inputS = null;
    
        // do not load external DTD or entities
        try
        {
	        // The factory is namespace-aware, so SAX fills in localName, which FontIndexHandler
	        // matches on.
	        parser = SAXParserFactory.newDefaultNSInstance().newSAXParser().getXMLReader();
	        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
	                false);
	        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(SAXNotRecognizedException e)
        {
            BDJTrace.printStack(e.getStackTrace());
        }
        catch(SAXNotSupportedException e)
        {
            BDJTrace.printStack(e.getStackTrace());
        }
        catch(SAXException e)
        {
            BDJTrace.printStack(e.getStackTrace());
        }
        catch(ParserConfigurationException e)
        {
            BDJTrace.printStack(e.getStackTrace());
        }
    
        // get input data
        inputS = new ByteArrayInputStream(fontIndexData);
        
        inputSource = new InputSource(inputS);
    
        rader = new FontIndexHandler();
    
        // registe content handler
        parser.setContentHandler(rader);
    
        // exe parse
        try
        {
            // Parse errors are only traced. Entries whose font element closed before the error
            // remain in the result.
            parser.parse(inputSource);
        }
        catch(Exception e)
        {
            BDJTrace.printStack(e.getStackTrace());
        }
    
        return rader.m_fontIndexData;
	}
		
	/**
	 * Constructor of DiscFontManager
	 */
	private DiscFontManager()
	{
		m_fontMap = new HashMap();
	}
		
    /**
     * add disc font mapping , which will map font family name to font name
     * 
     * @param fontFamily Font family name
     * @param fontName Font name
     */
    public void addDiscFontMap(String fontFamily, String fontName)
    {
    	String font_name = null;
    	Object[] fontProperty = null;
    	
		// Each font name is installed only once. Later calls only reapply the family mapping.
		if( !m_fontMap.containsKey (fontName))
		{
			// add font name
			font_name = fontName.substring(0, 5);
			fontProperty = CUtil.installFont(font_name);
			
			if (null == fontProperty)
			{
			    throw new NullPointerException("FontProperty is null!!!");
			}
			
			// Element 0 of the install result holds the installed font name.
			font_name = (String)(fontProperty[0]);
			
			m_fontMap.put(fontName, font_name);
		}
		
		// set map
		DxHelper.setFontNameMap(fontFamily, (String)m_fontMap.get(fontName));
    }
	
    /**
     * add url font
     * 
     * @param urlName Font name
     * @return FontFormat
     * @throws IOException
     * @throws FontFormatException
     */
    public FontFormat addUrlFontMap(URL urlName ) throws IOException, FontFormatException
    {
		// get url data
    	byte[] urlBuffer = URLUtil.downloadURLToBuffer(urlName);

    	// At least the four sfnt version bytes are needed before the header check below can index
    	// them.
    	if (urlBuffer.length < 4)
    	{
    	    throw new FontFormatException("wrong font buffer size: " + urlBuffer.length);
    	}
    	
    	// The first four bytes must be 00 01 00 00, or the data is rejected before it is
    	// installed.
    	if (urlBuffer[0] != 0x00 || urlBuffer[1] != 0x01 || urlBuffer[2] != 0x00 || urlBuffer[3] != 0x00)
    	{
    	    throw new FontFormatException("wrong font buffer header, sfnt version is not 0x00010000 (little endian)");
    	}
    	
    	// install font
		FontFormat fontFormat = (FontFormat)CUtil.installFontFromData(urlBuffer);
		
		// set map
		DxHelper.setFontNameMap(fontFormat.getFontFamilyName(), fontFormat.getFontFamilyName());

		return fontFormat;
}
	
    /**
     * clear all font mapping
     * 
     */
    public void clearAllFontMap()
    {
		// clear map
		m_fontMap.clear();
    }
}
