package com.cl.bdj.util;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.util.LinkedList;
import java.util.List;

/** 
 * Class of font index handler.
 * 
 */
class FontIndexHandler implements ContentHandler
{	
    /** content type invalid */
    public static final int CONTENT_INVALID = 0;
    /** content type name */
    public static final int CONTENT_NAME = 1;
    /** content type filename */
    public static final int CONTENT_FILENAME = 2;
    /** content type font format */
    public static final int CONTENT_FONTFORMAT = 3;
    /** content type style */
    public static final int CONTENT_STYLE = 4;
    /** content type size */
    public static final int CONTENT_SIZE = 5;
    
    /** debug flag */
    private static final boolean DEBUG_FLAG = false;

    /** font index list */
    public List m_fontIndexData = null;

    /** currunt content type */
    private int m_currentContentType = 0;

    /** currunt content entry */
    private FontIndexEntry m_currentEntry = null;

    /**
     * Constructor of FontIndexHandler
     */
    public FontIndexHandler()
    {
        // The list starts empty, so an index with no font elements yields an empty list.
        m_fontIndexData = new LinkedList();
    }

    /**
     * set document Locator
     * 
     * @param locator locator of document
     */
    public void setDocumentLocator(Locator locator)
    {
        trace("" + locator);

    }

    /**
     * notification of the beginning of the document
     * 
     * @throws SAXException if any SAX errors occur during processing
     */
    public void startDocument() throws SAXException
    {
        trace("");
    }

    /**
     * notification of the end of the document
     * 
     * @throws SAXException if any SAX errors occur during processing
     */
    public void endDocument() throws SAXException
    {
        trace("");
    }

    /**
     * notification of the scope
     * 
     * @param prefix   The prefix that was being mapped.
     * @param uri      The Namespace URI the prefix is mapped to.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        trace("" + prefix + " " + uri);
    }

    /**
     * notification of the scope
     * 
     * @param prefix   The prefix that was being mapped.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * receive notification of the beginning of an element
     * 
     * @param uri           The namespace uri, or the empty string if the namespace is not applicable.
     * @param localName     The local name (without prefix)
     * @param qName         The qualified name (with prefix)
     * @param attributes    The specified or defaulted attributes
     * @throws SAXException if any SAX errors occur during processing
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        trace("" + uri + " " + localName + " " + qName + " " + attributes);

        // Matches on localName, which is only filled in by a namespace-aware parser.
        if(localName.equals("fontdirectory"))
        {
            // do nothing, current not need
        }
        else if(localName.equals("font"))
        {
            // Each font start creates a fresh entry. Name, filename, fontformat and style must be
            // inside a font element, because characters() writes to m_currentEntry.
            m_currentEntry = new FontIndexEntry();
        }
        else if(localName.equals("name"))
        {
            m_currentContentType = CONTENT_NAME;
        }
        else if(localName.equals("filename"))
        {
            m_currentContentType = CONTENT_FILENAME;
        }
        else if(localName.equals("fontformat"))
        {
            m_currentContentType = CONTENT_FONTFORMAT;
        }
        else if(localName.equals("style"))
        {
            m_currentContentType = CONTENT_STYLE;
        }
        else if(localName.equals("size"))
        {
            m_currentContentType = CONTENT_SIZE;
        }
        else
        {
            // Any other element is reported through BDJAssert, and the current content type is
            // left as it was.
            BDJAssert.doAssert(false, "unknown start element");
        }

    }

    /**
     * receive notification of the end of an element
     * 
     * @param uri           The namespace uri, or the empty string if the namespace is not applicable.
     * @param localName     The local name (without prefix)
     * @param qName         The qualified name (with prefix)
     * @throws SAXException if any SAX errors occur during processing
     */
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        trace("" + uri + " " + localName + " " + qName);

        if(localName.equals("fontdirectory"))
        {
            // do nothing, current not need
        }
        else if(localName.equals("font"))
        {
            // present font index to list
            m_fontIndexData.add(m_currentEntry);
            // An entry is listed only when its font element closes. A font with no children is
            // still added, holding the defaults.
            m_currentEntry = null;
        }
        else if(localName.equals("name"))
        {
            // Resetting after each child keeps whitespace between elements from overwriting
            // fields.
            m_currentContentType = CONTENT_INVALID;
        }
        else if(localName.equals("filename"))
        {
            m_currentContentType = CONTENT_INVALID;
        }
        else if(localName.equals("fontformat"))
        {
            m_currentContentType = CONTENT_INVALID;
        }
        else if(localName.equals("style"))
        {
            m_currentContentType = CONTENT_INVALID;
        }
        else if(localName.equals("size"))
        {
            m_currentContentType = CONTENT_INVALID;
        }
        else
        {
            BDJAssert.doAssert(false, "unknown start element");
        }

    }

    /**
     * receive notification of the content of an element
     * 
     * @param ch     The characters or ignorable whitespace received by the parser.
     * @param start  The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        boolean doTrace = true;

        // SAX may deliver one text node in several calls. Each call replaces the field instead of
        // appending, and the text is not trimmed.
        String str = new String(ch, start, length);
        switch(m_currentContentType)
        {
            case CONTENT_NAME:
            {
                m_currentEntry.name = str;
            }
                break;
            case CONTENT_FILENAME:
            {
                m_currentEntry.filename = str;
            }
                break;
            case CONTENT_FONTFORMAT:
            {
                m_currentEntry.fontformat = str;
                break;
            }
            case CONTENT_STYLE:
            {
                m_currentEntry.setFontStyle(str);
                break;
            }
            case CONTENT_SIZE:
            {
                // Size text is ignored, so sizeMin and sizeMax keep their defaults.
                break;
            }
            default:
            {
                // Text outside tracked elements is dropped and not traced.
                doTrace = false;
            }
                break;
        }

        if(doTrace)
        {
            trace(str);
        }
    }

    /**
     * receive notification of ignorable whitespace in element content
     * 
     * @param ch     The whitespace characters.
     * @param start  The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        trace("" + new String(ch) + " " + start + " " + length);

    }

    /**
     * receive notification of a processing instruction
     * 
     * @param target The processing instruction target
     * @param data   The processing instruction data, or null if none is provided.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void processingInstruction(String target, String data) throws SAXException
    {
        trace("" + target + " " + data);

    }

    /**
     * receive notification of a skipped entity
     * 
     * @param name   The name of the skipped entity.
     * @throws SAXException if any SAX errors occur during processing
     */
    public void skippedEntity(String name) throws SAXException
    {
        trace("" + name);

    }

    /** trace for debug
     * 
     * @param tmp trace string
     */
    private void trace(String tmp)
    {
        // DEBUG_FLAG is a false constant, so these traces never print. If it were set to true,
        // output would still depend on BDJTrace being enabled and on its threshold.
        if(DEBUG_FLAG)
        {
            BDJTrace.warning(tmp);
        }
    }
}
