/*
 * Parses a permission XML document with SAX and records what it finds in the public
 * m_oXMLInformation: boolean grants from value attributes, CA system entries, phone numbers and a
 * collection of SocketPermissions. Most elements are handled entirely in startElement; phonenumber
 * and host span startElement, characters and endElement, linked by the m_b flags and the pending
 * host and action strings. The parse runs once inside the constructor, so the result is complete
 * when construction returns, and an exception stops it, keeping whatever was recorded until then.
 */
package com.cl.bdj.xml;

import com.cl.bdj.util.BDJTrace;
import org.xml.sax.XMLReader;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import java.io.InputStream;
import java.net.SocketPermission;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class XMLSaxParse implements ContentHandler {
  /**
   * True while inside a phonenumber element, so its text is collected as phone numbers.
   */
  private boolean          m_bPhone       = false;

  /**
   * Whether the current phonenumber element produced any text; endElement adds an empty entry when
   * it did not.
   */
  private boolean          m_bAddedPhone  = false;

  private boolean          m_bNetwork     = false;

  /**
   * Set by a host element with at least one attribute; without it the host text is ignored.
   */
  private boolean          m_bAction      = false;

  /**
   * Action of the most recent host that had an action attribute; it is not reset between hosts, so
   * a later host without one reuses it.
   */
  private String           m_szAction;

  /**
   * Host text accumulated across characters calls, turned into a SocketPermission and cleared at
   * the end of the host element.
   */
  private String           m_szHost       = null;

  public XMLInformation    m_oXMLInformation  = new XMLInformation();

  public XMLSaxParse( InputStream inStream ) {
    // parse the permission XML
    XMLReader oSaxParser = null;
    try {
      // Namespace-aware, so localName is filled in for the element comparisons; the features stop
      // the parser loading external DTDs and external entities.
      oSaxParser = SAXParserFactory.newDefaultNSInstance().newSAXParser().getXMLReader();
      oSaxParser.setFeature( "http://apache.org/xml/features/nonvalidating"
        + "/load-external-dtd", false );
      oSaxParser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      oSaxParser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    } catch ( SAXNotRecognizedException e ) {
      BDJTrace.printStack( e.getStackTrace() );
    } catch ( SAXNotSupportedException e ) {
      BDJTrace.printStack( e.getStackTrace() );
    } catch ( SAXException e ) {
      BDJTrace.printStack( e.getStackTrace() );
    } catch ( ParserConfigurationException e ) {
      BDJTrace.printStack( e.getStackTrace() );
    }
    InputSource oInputSource = new InputSource( inStream );

    oSaxParser.setContentHandler( this );

    try {
      // servicesel defaults to granted; only a servicesel element with value false changes it.
      m_oXMLInformation.m_bCanSelectTitle = true;
      // A SAXException thrown by a handler, such as for a bad tuning value, ends the parse here
      // and is only logged, so flags set by earlier elements remain.
      oSaxParser.parse( oInputSource );
    } catch ( Exception e ) {
      BDJTrace.printStack( e.getStackTrace() );
    }
    
  }

  public void characters( char[] ch, int start, int length )
      throws SAXException {
    String szCharacter = new String( ch, start, length );

    if ( null != szCharacter ) {
      // Each characters call inside phonenumber adds its own entry, so text the parser delivers in
      // several chunks gives several entries, while host text is concatenated instead.
      if ( true == m_bPhone ) {
        m_oXMLInformation.m_PhoneNumber.add( szCharacter );
        m_bAddedPhone = true;
      } else if ( true == m_bAction && true == m_bNetwork ) {
        m_szHost = ( null == m_szHost ) ? szCharacter : m_szHost + szCharacter;
      }
    }
  }

  public void endDocument() throws SAXException {
  }

  public void endElement( String namespaceURI, String localName, String raw )
      throws SAXException {
    if ( localName.equals( "network" ) ) {
      m_bNetwork = false;
    } else if ( localName.equals( "phonenumber" ) ) {
      if ( m_bPhone && !m_bAddedPhone ) {
        m_oXMLInformation.m_PhoneNumber.add( "" );
      }
      m_bPhone = false;
    } else if ( localName.equals( "host" ) && null != m_szHost ) {
      // The first permission creates the collection; arguments SocketPermission rejects are logged
      // and that host is dropped.
      try {
        SocketPermission network = new SocketPermission( m_szHost,
            m_szAction );

        if ( null == m_oXMLInformation.m_networkPermission )
          m_oXMLInformation.m_networkPermission = network
              .newPermissionCollection();

        m_oXMLInformation.m_networkPermission.add( network );
      } catch ( IllegalArgumentException e ) {
        BDJTrace.printStack( e.getStackTrace() );
      }
      // Cleared even after a failure so the next host starts fresh; m_szAction is kept.
      m_szHost = null;
      m_bAction = false;
    }
  }

  public void endPrefixMapping( String arg0 ) throws SAXException {
  }

  public void ignorableWhitespace( char[] ch, int start, int length )
      throws SAXException {
  }

  public void processingInstruction( String target, String data )
      throws SAXException {
  }

  public void setDocumentLocator( Locator arg0 ) {
  }

  public void skippedEntity( String arg0 ) throws SAXException {

  }

  public void startDocument() throws SAXException {

  }

  public void startElement( String namespaceURI, String localName, String qname,
      Attributes atts ) throws SAXException {
    String stVal = null;
    int iAttLen = atts.getLength();

    // Attributes are applied in order and the last wins: value true or an unknown value grants,
    // value false denies, and any other attribute grants, so value="false" followed by another
    // attribute ends granted. No attributes also grants.
    if ( localName.equals( "file" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanAccessFile = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanAccessFile = false;
          } else {
            m_oXMLInformation.m_bCanAccessFile = true;
          }
        } else {
          m_oXMLInformation.m_bCanAccessFile = true;
        }
      }
      if ( 0 == iAttLen )
        m_oXMLInformation.m_bCanAccessFile = true;
    } else if ( localName.equals( "capermission" ) ) {
      // Nothing valid
    } else if ( localName.equals( "casystemid" ) ) {
      // A new entry is appended for every casystemid element, even one without attributes; its
      // flags change only on exactly true or false.
      CaSystemId oCaSystemId = new CaSystemId();
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "entitlementquery" ) ) {
          oCaSystemId.m_szEntitlementQuery = atts.getValue( i );
        } else if ( qNname.equals( "id" ) ) {
          oCaSystemId.m_szID = atts.getValue( i );
        } else if ( qNname.equals( "mmi" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) ) {
            oCaSystemId.m_bMMI = true;
          } else if ( stVal.equals( "false" ) ) {
            oCaSystemId.m_bMMI = false;
          }
        } else if ( qNname.equals( "messagepassing" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) ) {
            oCaSystemId.m_bMessagePassing = true;
          } else if ( stVal.equals( "false" ) ) {
            oCaSystemId.m_bMessagePassing = false;
          }
        } else if ( qNname.equals( "buy" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) ) {
            oCaSystemId.m_bBuy = true;
          } else if ( stVal.equals( "false" ) ) {
            oCaSystemId.m_bBuy = false;
          }
        }
      }
      m_oXMLInformation.m_CaSystemId.add( oCaSystemId );
    } else if ( localName.equals( "applifecyclecontrol" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) ) {
            m_oXMLInformation.m_bCanControlAppLifeCycle = true;
          } else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanControlAppLifeCycle = false;
          }
        }
      }
      // Without attributes lifecycle control is granted; an unrecognized value leaves the previous
      // setting.
      if ( 0 == iAttLen )
        m_oXMLInformation.m_bCanControlAppLifeCycle = true;
    } else if ( localName.equals( "defaultisp" ) ) {
      m_oXMLInformation.m_bHasDefaultISP = true;
    } else if ( localName.equals( "phonenumber" ) ) {
      m_bPhone = true;
      m_bAddedPhone = false;
    } else if ( localName.equals( "tuning" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanTuning = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanTuning = false;
          } else {
            // Unlike the other flags, tuning and servicesel reject any value other than true or
            // false, which aborts the whole parse.
            throw new SAXException( "tuning value is incorrect" );
          }
        }
      }
    } else if ( localName.equals( "servicesel" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanSelectTitle = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanSelectTitle = false;
          } else {
            throw new SAXException( "servicesel value is incorrect" );
          }
        }
      }
    } else if ( localName.equals( "userpreferences" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        stVal = atts.getValue( i );
        // read and write are independent, each changing only on exactly true or false.
        if ( qNname.equals( "read" ) ) {
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanReadPreference = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanReadPreference = false;
          }
        } else if ( qNname.equals( "write" ) ) {
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanWritePreference = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanWritePreference = false;
          }
        }
      }
    } else if ( localName.equals( "network" ) ) {
      m_bNetwork = true;
    } else if ( localName.equals( "host" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        stVal = atts.getValue( i );
        if ( qNname.equals( "action" ) ) {
          m_szAction = stVal;
        }
        // Any attribute, not only action, arms text capture for this host.
        m_bAction = true;
      }
    } else if ( localName.equals( "dripfeed" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanDripFeed = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanDripFeed = false;
          }
        }
      }
    } else if ( localName.equals( "bd-vfs" ) ) {
      for ( int i = 0; i < iAttLen; i++ ) {
        String qNname = atts.getQName( i );
        if ( qNname.equals( "value" ) ) {
          stVal = atts.getValue( i );
          if ( stVal.equals( "true" ) )
            m_oXMLInformation.m_bCanUseVFS = true;
          else if ( stVal.equals( "false" ) ) {
            m_oXMLInformation.m_bCanUseVFS = false;
          }
        }
      }
      // Like file and applifecyclecontrol, bd-vfs grants when it has no attributes; dripfeed does
      // not.
      if ( 0 == iAttLen )
        m_oXMLInformation.m_bCanUseVFS = true;
    }
  }

  public void startPrefixMapping( String arg0, String arg1 )
      throws SAXException {
  }
}
