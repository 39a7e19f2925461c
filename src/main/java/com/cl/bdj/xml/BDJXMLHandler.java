/*
 * Parses a manifest-style (BUMF) or permission-request (PRF) XML document from a byte array with
 * SAX, using this object as the event handler, and collects assets, credentials and root metadata
 * into fields that the getters expose. parseXMLFile starts the parse; startElement sends elements
 * to parseMetaInfo until a namespace is found on the root, and parseMetaInfo sets the type from
 * the root name. After that, startElement creates AssetInfo or CredentialInfo objects and fills
 * them from attributes, characters gathers element text, and endElement files the current objects
 * into lists by type. resolveEntity supplies a bundled DTD for one known permission-request
 * doctype and an empty input for every other entity.
 */
package com.cl.bdj.xml;

import com.cl.bdj.util.BDJTrace;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handling the parser events.
 */
public final class BDJXMLHandler extends DefaultHandler {

    private static final int PRF = 1;

    /**
     * BUMF is the default type; parseMetaInfo overrides m_Type once it sees the root element.
     */
    private static final int BUMF = 0;

    /**
     * Lowercased qualified name of the recognised root element, set by parseMetaInfo.
     */
    private String m_Root;

    private ArrayList m_AssetInfoList = new ArrayList();

    private ArrayList m_ProgressiveInfoList = new ArrayList();

    private ArrayList m_BUDACredentialInfoList = new ArrayList();

    private ArrayList m_APDACredentialInfoList = new ArrayList();

    private ArrayList m_BUMFCredentialInfoList = new ArrayList();

    private String m_OrgID = null;

    private String m_AppID = null;

    private String m_DiscID = null;

    private String m_NameSpace = null;

    private String m_NameSpacePrefix = null;

    // Document type being parsed: BUMF or PRF.
    private int m_Type = BUMF;

    /**
     * Starts false and becomes true only when a PRF bd-bindingunitarea element grants it.
     */
    private boolean m_BUDAPermission = false;

    /**
     * Starts true, and no method in this handler changes it.
     */
    private boolean m_APDAPermission = true;

    /**
     * Points at the most recently created asset and is never cleared, so endElement files it only
     * when the closing tag name matches.
     */
    private AssetInfo m_CurrentAsset = null;

    private CredentialInfo m_CurrentCredential = null;

    /**
     * startElement resets this to "" and characters appends to it, so at endElement it holds the
     * text seen since the most recent start tag.
     */
    private String m_CurrentText = null;

    /**
     * Constructor.
     */
    public BDJXMLHandler() {
        this(BUMF);
    }

    public BDJXMLHandler(int type) {
        m_Type = type;
    }

    public void characters(char[] buf, int st, int len) throws SAXException {
        String text = new String(buf, st, len);
        // SAX may deliver one text node in several chunks, so each chunk is appended rather than
        // replacing the text.
        m_CurrentText = (null == m_CurrentText) ? text : m_CurrentText + text;
    }

    /**
     * The key is the qualified name, and every tag comparison is case-insensitive.
     */
    public void endElement(String uri, String str, String key) {
        switch (m_Type) {
            case BUMF:
                if (null != m_CurrentAsset) {
                    if (key.equalsIgnoreCase("Asset")) {
                        m_AssetInfoList.add(m_CurrentAsset);
                    }
                    else if (key.equalsIgnoreCase("ProgressiveAsset")) {
                        m_ProgressiveInfoList.add(m_CurrentAsset);
                    }
                }

                if (null != m_CurrentCredential) {
                    if (key.equalsIgnoreCase("Credential")) {
                        m_BUMFCredentialInfoList.add(m_CurrentCredential);
                    }
                }
                break;
            case PRF:
                if (null != m_CurrentCredential) {
                    // The usage value is 1 for binding-unit-area credentials and 0 for
                    // persistent-file credentials.
                    if (key.equalsIgnoreCase("bd-bindingunitareacredential")) {
                        m_CurrentCredential.m_usage = 1;
                        m_BUDACredentialInfoList.add(m_CurrentCredential);
                    }
                    else if (key.equalsIgnoreCase("persistentfilecredential")) {
                        m_CurrentCredential.m_usage = 0;
                        m_APDACredentialInfoList.add(m_CurrentCredential);
                    }
                    else if (key.equalsIgnoreCase("filename")) {
                        // Each filename's text is added in the same order as the read/write
                        // entries added in startElement, so index i in all three lists describes
                        // one file.
                        m_CurrentCredential.m_FileList.add(m_CurrentText);
                    }
                    else if (key.equalsIgnoreCase("signature")) {
                        m_CurrentCredential.m_signature = m_CurrentText;
                    }
                    else if (key.equalsIgnoreCase("certchainfileid")) {
                        m_CurrentCredential.m_certchainfileid = m_CurrentText;
                    }
                }
                break;
        }
    }// end endElement

    /**
     * Get APDA credentials.
     */
    public ArrayList getAPDACredentialList() {
        // The getters return the handler's own lists, so later parses into the same handler add to
        // what callers already hold.
        return m_APDACredentialInfoList;
    }

    /**
     * Get APDA permission.
     */
    public boolean getAPDAPermission() {
        return m_APDAPermission;
    }

    /**
     * Get application ID.
     */
    public String getAppID() {
        return m_AppID;
    }

    /**
     * Get all registered assets.
     */
    public ArrayList getAssetInfoList() {
        return m_AssetInfoList;
    }

    /**
     * Get BUDA credentials.
     */
    public ArrayList getBUDACredentialList() {
        return m_BUDACredentialInfoList;
    }

    /**
     * Get BUDA permission.
     */
    public boolean getBUDAPermission() {
        return m_BUDAPermission;
    }

    /**
     * Get BUMF credentials.
     */
    public ArrayList getBUMFCredentialList() {
        return m_BUMFCredentialInfoList;
    }

    /**
     * Get disc ID.
     */
    public String getDiscID() {
        return m_DiscID;
    }

    /**
     * Name space.
     */
    public String getNameSpace() {
        return m_NameSpace;
    }

    /**
     * Get organization ID.
     */
    public String getOrgID() {
        return m_OrgID;
    }

    /**
     * Get all progressive assets.
     */
    public ArrayList getProgressiveInfoList() {
        return m_ProgressiveInfoList;
    }

    /**
     * Get root tag.
     */
    public String getRoot() {
        return m_Root;
    }

    public void parseXMLFile(byte[] xmlData, boolean validation) {
        try {
            // Null or empty input logs an error and returns, leaving every field at its initial
            // value.
            if ((null == xmlData) || (0 == xmlData.length)) {
                BDJTrace.error("Input data is null");
                return;
            }
            // Use an instance of ourselves as the SAX event handler.
            DefaultHandler handler = this;
            // Validation is enabled on request.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(validation);

            SAXParser saxParser = factory.newSAXParser();

            // Parses the document and send SAX parse events to the handler.
            saxParser.parse(new ByteArrayInputStream(xmlData), handler);
        }
        catch (SAXException sxe) {
            // Error Generated by this application
            // (or a parser-initialization error)
            BDJTrace.printStack(sxe.getStackTrace());
        }
        catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built 
            BDJTrace.printStack(pce.getStackTrace());
        }
        catch (IOException ioe) {
            // Parse failures are only logged, so a caller sees partial or empty results rather
            // than an exception; runtime exceptions such as NumberFormatException are not caught
            // here and propagate.
            BDJTrace.printStack(ioe.getStackTrace());
        }
    }// end parseXMLFile

    public void startElement(String uri, String str, String key, Attributes attrs) {
        m_CurrentText = "";
        // Until a namespace is recorded, each element goes only to parseMetaInfo, so nothing is
        // collected from the root or from any element before it.
        if (null == m_NameSpace) {
            parseMetaInfo(key, attrs);
        }
        else {
            // The object is chosen by name suffix: for example, Credential,
            // persistentfilecredential and bd-bindingunitareacredential all start a new
            // credential, and ProgressiveAsset starts a new asset.
            if (key.toLowerCase().endsWith("credential")) {
                m_CurrentCredential = new CredentialInfo();
            }
            else if (key.toLowerCase().endsWith("asset")) {
                m_CurrentAsset = new AssetInfo();
            }

            String tmp;
            switch (m_Type) {
                case BUMF:
                    if (null != m_CurrentAsset) {
                        if (key.equalsIgnoreCase("Asset") || key.equalsIgnoreCase("ProgressiveAsset")) {
                            for (int j = 0; j < attrs.getLength(); ++j) {
                                String qName = attrs.getQName(j);
                                if (qName.equalsIgnoreCase("VPFilename")) {
                                    m_CurrentAsset.m_VPFilename = attrs.getValue(j);
                                }
                                else if (qName.equalsIgnoreCase("credentialID")) {
                                    // The first two characters are dropped and the rest is parsed
                                    // as a decimal integer; a value shorter than two characters or
                                    // with non-digits throws.
                                    m_CurrentAsset.m_CredentialID = Integer.parseInt(attrs.getValue(j).substring(2));
                                }
                                else if (qName.equalsIgnoreCase("digestAlgorithm")) {
                                    m_CurrentAsset.m_DigestAlgorithm = attrs.getValue(j);
                                }
                                else if (qName.equalsIgnoreCase("digestValue")) {
                                    m_CurrentAsset.m_DigestValue = attrs.getValue(j);
                                }
                            }
                        }
                        else if (key.equalsIgnoreCase("BUDAFile")) {
                            // The first attribute is taken whatever its name.
                            m_CurrentAsset.m_BUDAFile = attrs.getValue(0);
                        }
                    }

                    if (null != m_CurrentCredential) {
                        if (key.equalsIgnoreCase("Credential")) {
                            for (int j = 0; j < attrs.getLength(); ++j) {
                                String qName = attrs.getQName(j);
                                if (qName.equalsIgnoreCase("ID")) {
                                    m_CurrentCredential.m_credentialID = Integer.parseInt(attrs.getValue(j).substring(2));
                                }
                                else if (qName.equalsIgnoreCase("grantorHash")) {
                                    m_CurrentCredential.m_grantorHash = attrs.getValue(j);
                                }
                            }
                        }
                    }
                    break;
                case PRF:
                    if (key.equalsIgnoreCase("bd-bindingunitarea")) {
                        // SAX returns null for a missing index, so an element with no attribute,
                        // an empty first value or "true" all grant permission.
                        tmp = attrs.getValue(0);
                        if (null == tmp || tmp.equals("") || tmp.equalsIgnoreCase("true")) {
                            m_BUDAPermission = true;
                        }
                    }

                    if (null != m_CurrentCredential) {
                        if (key.equalsIgnoreCase("grantoridentifier")) {
                            // The first two characters are dropped and the rest is parsed as hex
                            // into a long and then cast to int, so remaining digits FFFFFFFF give
                            // 4294967295, which becomes -1.
                            m_CurrentCredential.m_grantorid = (int) Long.parseLong(attrs.getValue(0).substring(2), 16);
                        }
                        else if (key.equalsIgnoreCase("expirationdate")) {
                            m_CurrentCredential.m_expirationdate = attrs.getValue(0);
                        }
                        else if (key.equalsIgnoreCase("filename")) {
                            // If the read or write attribute is absent, the permission defaults to
                            // "true".
                            String permlvlRead = "true", permlvlWrite = "true";
                            for (int j = 0; j < attrs.getLength(); ++j) {
                                if (attrs.getQName(j).equalsIgnoreCase("read")) {
                                    permlvlRead = attrs.getValue(j);
                                }
                                else if (attrs.getQName(j).equalsIgnoreCase("write")) {
                                    permlvlWrite = attrs.getValue(j);
                                }
                            }
                            m_CurrentCredential.m_ReadPermList.add(permlvlRead);
                            m_CurrentCredential.m_WritePermList.add(permlvlWrite);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * BUMF and PRF share these information.
     */
    private void parseMetaInfo(String key, Attributes attrs) {
        // The suffix test is case-insensitive, but lastIndexOf is not; for example,
        // bdj:permissionrequestfile gives the prefix bdj, while bdj:PermissionRequestFile gives
        // pos -1 and a null prefix.
        if (key.toLowerCase().endsWith("permissionrequestfile")) {
            m_Type = PRF;
            int pos = key.lastIndexOf(":permissionrequestfile");
            if (pos != -1) {
                m_NameSpacePrefix = key.substring(0, pos);
            }
            else {
                m_NameSpacePrefix = null;
            }
        }
        else if (key.toLowerCase().endsWith("manifest")) {
            m_Type = BUMF;
            int pos = key.lastIndexOf(":manifest");
            if (pos != -1) {
                m_NameSpacePrefix = key.substring(0, pos);
            }
            else {
                m_NameSpacePrefix = null;
            }
        }
        else {
            // Other names leave the type and namespace unchanged, so the next element is tried
            // again as a possible root.
            return;
        }

        m_Root = key.toLowerCase();

        for (int j = 0; j < attrs.getLength(); ++j) {
            // With no prefix, only a plain xmlns attribute counts; otherwise any attribute whose
            // lowercased name starts with xmlns: followed by the prefix supplies the namespace,
            // and the last match wins.
            if ((null == m_NameSpacePrefix) ? attrs.getQName(j).equalsIgnoreCase("xmlns") : attrs.getQName(j).toLowerCase().startsWith(new StringBuffer().append("xmlns:").append(m_NameSpacePrefix).toString())) {
                m_NameSpace = attrs.getValue(j);
            }
            else if (attrs.getQName(j).equalsIgnoreCase("orgid")) {
                m_OrgID = attrs.getValue(j);
            }
            else if (attrs.getQName(j).equalsIgnoreCase("appid")) {
                m_AppID = attrs.getValue(j);
            }
            else if (attrs.getQName(j).equalsIgnoreCase("discID")) {
                m_DiscID = attrs.getValue(j);
            }
        }
    }

    public InputSource resolveEntity(String name, String path) throws IOException, SAXException {
        // Only this exact public and system identifier pair is mapped to the DTD on the system
        // class path; a missing resource returns null, which leaves resolution to the parser.
        // Every other entity is given empty input, so nothing else is fetched.
        if ("-//DVB//DTD Permission Request File 1.0//EN".equals(name) && "http://www.dvb.org/mhp/dtd/permissionrequestfile-1-0.dtd".equals(path)) {
            InputStream stream = ClassLoader.getSystemResourceAsStream("com/cl/bdj/xml/permissionrequestfile-1-0.dtd");
            if (stream == null)
                return null;
            return new InputSource(stream);
        }
        return new InputSource(new ByteArrayInputStream(new byte[0]));
    }
}
