/*
 * Represents a file inside a cached application jar as a File whose path is mapped, at
 * construction, to a jar path and a path inside that jar. Each constructor calls initialize, which
 * derives m_strRelativePath, m_bIsAbsolute and m_strJarName; parseManifest then reads the jar
 * manifest to set the stream and stream-event flags. Loading only marks the object loaded through
 * a non-null buffer and notifies object-change listeners, while getFileBuffer reads the real bytes
 * from the path given to File. getSigners opens the jar with verification and returns a chain only
 * when its certificates come from accepted PKCS#7 entries and end at the current root certificate.
 */
package org.dvb.dsmcc;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import sun.security.pkcs.PKCS7;

public class DSMCCObject extends File {

	private static final long serialVersionUID = 3819296252837908176L;

	// Consts
	protected static final String MY_SEPARATOR = File.separator;
	protected static final char MY_SEPARATOR_CHAR = File.separatorChar;
	/**
	 * This is the opposite separator character, which initialize rewrites to MY_SEPARATOR_CHAR so
	 * paths written with either slash or backslash are accepted.
	 */
	protected static final char REVERSE_SEPARATOR_CHAR = (MY_SEPARATOR_CHAR == '\\' ? '/' : '\\');
	protected static final String DSMCC_CACHE_ROOT = "/DOCR";
	// entry names inside a jar always use '/'
	private char JAR_SEPARATOR_CHAR = '/';

	/**
	 * Retrieval modes accepted by setRetrievalMode.
	 */
	public final static int FROM_CACHE = 1;

	public final static int FROM_CACHE_OR_STREAM = 2;

	public final static int FROM_STREAM_ONLY = 3;
	

	// prefetching is not supported; always returns false
	public static boolean prefetch(DSMCCObject ddsmccobject, String s,
			byte byte0) {
		return false;
	}
	
	// prefetching is not supported; always returns false
	public static boolean prefetch(String s, byte byte0) {
		return false;
	}
	
	// set when the object is listed as a stream in the jar manifest
	private boolean m_bIsStream ;

	// set when the object is listed as a stream event in the jar manifest
	private boolean m_bIsStreamEvent;

	/**
	 * True when the path begins with a separator after normalization; isAbsolute reports this
	 * instead of File's own test.
	 */
	private boolean m_bIsAbsolute;

	// path of the cached application jar
	private String m_strJarName = "";

	// path of the object inside the jar
	private String m_strRelativePath = "";

	// non-null while the object is loaded
	private byte[] m_fileBuffer = null;

	/**
	 * Object-change listeners are created on the first add and duplicates are kept, so a listener
	 * added twice is notified twice.
	 */
	private Vector m_objectChangeEventListener;

	/**
	 * Returns the base directory of the current application, always starting with a separator.
	 */
	private static String getCurrentAppBaseDirectory() {
		MainXletContext mainXletContext = MainXletContext.getCurrentContext();
		// The directory is looked up by the organisation ID and application ID of the current xlet
		// context, so the result depends on which xlet is calling.
		String strDir = AppsDatabaseHelper.getAppBaseDirectory(mainXletContext
				.getXletOrgID(), mainXletContext.getAID());
		if (!strDir.startsWith(MY_SEPARATOR))
			strDir = MY_SEPARATOR + strDir;
		return strDir;
	}

	/**
	 * The path given to initialize is the parent path, a separator and the name; e.g.
	 * "/DOCR/signed/12345" and "a.txt" give "/DOCR/signed/12345/a.txt".
	 */
	public DSMCCObject(DSMCCObject dsmccobject, String s) {
		super(dsmccobject.getPath(), s);
		this.initialize(dsmccobject.getPath() + MY_SEPARATOR + s);
	}

	public DSMCCObject(String s) {
		super(s);
		this.initialize(s);
	}

	public DSMCCObject(String s, String s1) {
		super(s, s1);
		this.initialize(s + MY_SEPARATOR + s1);
	}
	

	/**
	 * Loads always finish before their methods return, so nothing is ever pending and abort always
	 * throws.
	 */
	public void abort() throws NothingToAbortException {
		throw new NothingToAbortException();
	}

	public void addObjectChangeEventListener(
			ObjectChangeEventListener objectchangeeventlistener) throws InsufficientResourcesException {
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + objectchangeeventlistener);
		if (m_objectChangeEventListener == null)
			m_objectChangeEventListener = new Vector();
		m_objectChangeEventListener.add(objectchangeeventlistener);
	}

	public void asynchronousLoad(
			AsynchronousLoadingEventListener asynchronousloadingeventlistener) throws InvalidPathNameException {
		// The load runs on the calling thread, so the listener gets its event before this method
		// returns: SuccessEvent on success, otherwise the event matching the exception type.
		try {
			synchronousLoad();
			asynchronousloadingeventlistener
					.receiveEvent(new SuccessEvent(this));
		} catch (InvalidFormatException ex) {
			asynchronousloadingeventlistener.receiveEvent(new InvalidFormatEvent(this));
		} catch (MPEGDeliveryException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new MPEGDeliveryErrorEvent(this));
		} catch (ServerDeliveryException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new ServerDeliveryErrorEvent(this));
		} catch (InvalidPathNameException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new InvalidPathnameEvent(this));
		} catch (NotEntitledException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new NotEntitledEvent(this));
		} catch (ServiceXFRException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new ServiceXFRErrorEvent(this,null));
		} catch (InsufficientResourcesException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new InsufficientResourcesEvent(this));
		} catch (InterruptedIOException ex) {
			asynchronousloadingeventlistener
					.receiveEvent(new LoadingAbortedEvent(this));
		}
	}

	/**
	 * The object is read-only: canWrite, mkdir, mkdirs and renameTo return false without touching
	 * the file system.
	 */
	public boolean canWrite() {
		return false;
	}

	public String getAbsolutePath() {
		// Absolute paths are returned unchanged; relative ones are resolved against the
		// application's jar cache base plus its base directory, not the working directory.
		if (isAbsolute()) {
			return getPath();
		} else {
			MainXletContext mc = MainXletContext.getCurrentContext();
			String strPath = this.getPath();
			// cache base without its trailing separator
			String strCacheBase = AppsDatabaseHelper.getAppJarCacheBase(mc.getXletOrgID(), mc.getAID());
			// The last character of the cache base is dropped so that joining it to the base
			// directory, which starts with a separator, does not double it; e.g. "/cache/" and
			// "/app" become "/cache/app".
			strCacheBase = strCacheBase.substring(0, strCacheBase.length() - 1);
			String strBase = strCacheBase + getCurrentAppBaseDirectory();

			// An empty relative path resolves to the base directory itself, with no trailing
			// separator.
			if (strPath.length() == 0)
				return strBase;
			else
				return strBase + MY_SEPARATOR + strPath;
		}
	}

	public X509Certificate[][] getSigners() {
		// Returns null for an object that is not loaded, and an empty array when the checked
		// variant throws for any reason, such as having no jar.
		if (!isLoaded()) {
			return null;
		}

		try {
			return getSigners(false);
		} catch (Exception ex) {
			return new X509Certificate[0][0];
		}
	}

	public X509Certificate[][] getSigners(boolean bIsLoading)
			throws InvalidFormatException, InterruptedIOException, MPEGDeliveryException,
			ServerDeliveryException, InvalidPathNameException,
			NotEntitledException, ServiceXFRException,
			InsufficientResourcesException {
		// Objects whose path did not map to a cached jar in initialize have no signers to check.
		if (m_strJarName.length() == 0)	throw new InvalidPathNameException();

		// enterMiddleWare is paired with leaveMiddleWare in finally, so the pair holds even when
		// opening the jar fails.
		BDJSecurityManager.getInstance().enterMiddleWare();
		
		JarFile jarFile = null;
		
		try {
			// The jar is opened with verification on, which JarEntry.getCertificates needs, and
			// then setBDJMode is called reflectively on the JarFile's runtime class. If that
			// method is absent or any step fails, the jar is closed and the path is reported
			// invalid.
			jarFile = new JarFile(m_strJarName, true);
			Method m = jarFile.getClass().getDeclaredMethod("setBDJMode");
			m.setAccessible(true);
			m.invoke(jarFile);
		} catch (Exception ex) {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e1) {
					// nothing more to release
				}
			}
			throw new InvalidPathNameException();
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		X509Certificate theRoot = BDJAppManager.getInstance().getCurrentRootCert();

		// Build a list of allowed certificates from PKCS#7 files
		List allowedCerts = new LinkedList();
		// The allowed set holds the certificates of each PKCS#7 entry that goodPKCS accepts;
		// unreadable or rejected entries add nothing.
		for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
		{
			JarEntry entry = (JarEntry) entries.nextElement();

			try
			{
				if (JarAuthenication.isPKCSFilename(entry.getName()))
				{   
					InputStream pkcs7stream = jarFile.getInputStream(entry);
					PKCS7 pkcs7 = new PKCS7(pkcs7stream);
					if (JarAuthenication.goodPKCS(pkcs7))
					{
						allowedCerts.addAll(Arrays.asList(pkcs7.getCertificates()));
					}
				}
			}
			catch (Exception e)
			{
				// Ignore any error and continue processing
			}
		}
		
		Certificate[] certs = null;
		String file = this.m_strRelativePath;
		
		java.util.jar.JarEntry entry = (java.util.jar.JarEntry)jarFile.getEntry(file);
		// the entry must be read completely before its certificates are available
		if (entry != null) {
			try {   
				InputStream is = jarFile.getInputStream(entry);
				byte[] readBuffer = new byte[4096];
				while (is.read(readBuffer) != -1) {
					// keep reading until the end of the entry
				}
				is.close();
			} catch (java.io.IOException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
		
		// entry is null when the jar has no such entry, which leaves certs null and gives an empty
		// result.
		if(entry != null){
			certs = entry.getCertificates();
		}
		try {
			jarFile.close();
		} catch (IOException ex) {
			// nothing more to release
		}
		
		if (certs == null) {
			return new X509Certificate[0][0];
		} else {
			// Each certificate must be an X509Certificate in the allowed set signed with
			// SHA1withRSA, and the first failure ends the scan.
			boolean isOK = true;
			for (int ii = 0; ii < certs.length; ii++) {
				X509Certificate certificate;
				try {
					certificate = (X509Certificate) certs[ii];
				} catch (Exception ex2) {
					isOK = false;
					break;
				}
				if (!allowedCerts.contains(certificate)) {
					isOK = false;
					break;
				} else if (!certificate.getSigAlgName().equals("SHA1withRSA")) {
					isOK = false;
					break;
				}
			}
			// The last certificate must also equal the current root; e.g. a chain of leaf,
			// intermediate and root that passes every check is returned as result[0] in the same
			// order.
			if (!isOK || !(certs[certs.length - 1].equals(theRoot))) {
				return new X509Certificate[0][0];
			} else {
				X509Certificate[][] result = new X509Certificate[1][certs.length];
				System.arraycopy(certs, 0, result[0], 0, certs.length);				
				return result;		
			}
		}
	}

	public URL getURL() {
		try {
			String path = "file://" + getAbsolutePath();
			return new URL(path);
		} catch (MalformedURLException ex) {
			return null;
		}
	}

	public boolean isAbsolute() {
		// m_strJarName is given a string both at declaration and in initialize, so the flag stored
		// by initialize is what is returned.
		if (m_strJarName == null) {
			return super.isAbsolute();
		} else
			return m_bIsAbsolute;
	}

	public boolean isLoaded() {
		// Loaded means any buffer is present, even the empty one set by loadBuffer.
		if (m_fileBuffer == null) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isObjectKindKnown() {
		return true;
	}

	public boolean isStream() {
		return m_bIsStream;
	}

	public boolean isStreamEvent() {
		return m_bIsStreamEvent;
	}

	/**
	 * Reports success at once without checking that the entry exists.
	 */
	public void loadDirectoryEntry(
			AsynchronousLoadingEventListener asynchronousloadingeventlistener) throws InvalidPathNameException {
		asynchronousloadingeventlistener.receiveEvent(new SuccessEvent(this));
	}

	public boolean mkdir() {
		return false;
	}

	public boolean mkdirs() {
		return false;
	}

	public void removeObjectChangeEventListener(
			ObjectChangeEventListener objectchangeeventlistener) {
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + objectchangeeventlistener);
		// Removes one occurrence; removing an unknown listener, or removing before any add, does
		// nothing.
		if (m_objectChangeEventListener != null)
			m_objectChangeEventListener.remove(objectchangeeventlistener);
	}

	public boolean renameTo(File file) {
		return false;
	}

	/**
	 * Only validates the mode: valid values are accepted and discarded, and anything else throws.
	 */
	public void setRetrievalMode(int i) throws IllegalArgumentException {
		if (i != FROM_CACHE && i != FROM_CACHE_OR_STREAM && i != FROM_STREAM_ONLY)
			throw new IllegalArgumentException(
					"Retrieval mode is wrong.");
	}

	public void synchronousLoad() throws InvalidFormatException, InterruptedIOException, MPEGDeliveryException,
			ServerDeliveryException, InvalidPathNameException, NotEntitledException, ServiceXFRException,
			InsufficientResourcesException {
		// Listeners are notified only after loadBuffer succeeds, so an object with no jar throws
		// before any notification.
		loadBuffer();
		notifyListeners();
	}

	public void unload() throws NotLoadedException {
		// Clears the loaded state and notifies listeners even when the object was not loaded;
		// NotLoadedException is not thrown here.
		m_fileBuffer = null;
		notifyListeners();
	}

	/*
	 * Derives the relative path and the jar name from the given path and reads the manifest.
	 */
	private void initialize(String strTargetFile) {
		// Flags and buffer are reset first, so every derived field depends only on the path passed
		// in.
		m_bIsStream = false;
		m_bIsStreamEvent = false;
		m_bIsAbsolute = false;
		m_fileBuffer = null;

		String strFilePartTop = "/DOCR";

		// Separators are normalized first so that later searches for MY_SEPARATOR find every
		// separator.
		String strTarget = strTargetFile.replace(REVERSE_SEPARATOR_CHAR,
				MY_SEPARATOR_CHAR);

		if (strTarget.startsWith(MY_SEPARATOR)) {
			m_bIsAbsolute = true;
		}

		if (m_bIsAbsolute) {
			int nStartAppName, nEndOrgID;

			if (strTarget.startsWith(strFilePartTop)) {
				// /DOCR/<dir>/<appid>/<relative path>: skip two separators after the root
				nEndOrgID = 1 + strFilePartTop.length();
				// With '/' as separator, "/DOCR/signed/12345/a/b.txt" has its search start at 6,
				// which finds the separator at 12 and then the one at 18, giving the relative path
				// "a/b.txt".
				nStartAppName = strTarget.indexOf(MY_SEPARATOR, nEndOrgID);
				if (nStartAppName >= 0) {
					nStartAppName = strTarget.indexOf(MY_SEPARATOR,
							nStartAppName + 1);
				}
			}

			else {
				// /<dir>/<relative path>
				nStartAppName = strTarget.indexOf(MY_SEPARATOR,1);
			}

			if (nStartAppName >= 0) {
				m_strRelativePath = strTarget.substring(nStartAppName + 1);
			} else {
				m_strRelativePath = "";
			}
		} else {
			String strCurrentAppBaseDirectory = getCurrentAppBaseDirectory();
			// A relative target gets the base directory, minus its first seven characters, as a
			// prefix when the base is longer than seven characters; otherwise the target is used
			// as given.
			if (strCurrentAppBaseDirectory.length() > 7) {
				m_strRelativePath = strCurrentAppBaseDirectory
						.substring(7) + MY_SEPARATOR + strTarget;
			} else {
				m_strRelativePath = strTarget;
			}
		}

		// jar name: only paths of the form /DOCR/signed|unsigned/<appid>/... map to a cached jar
		if (m_bIsAbsolute) {
			m_strJarName = "";

			try {

				// The tokens must be an empty first token from the leading separator, "DOCR",
				// "signed" or "unsigned", and an int-parsable fourth token. E.g.
				// "/DOCR/signed/12345/a.txt" gives separator + cache base + "12345.jar". Too few
				// tokens or a non-numeric ID leave the jar name empty.
				String[] strTokens = StringUtil.split(strTarget, MY_SEPARATOR_CHAR);
				String strAppID = strTokens[3];

				// the application id must be numeric
				Integer.parseInt(strAppID);

				if (strTokens[0].length() == 0 && strTokens[1].equals("DOCR")
						&& (strTokens[2].equals("signed") || strTokens[2].equals("unsigned"))) {
					m_strJarName = MY_SEPARATOR + AppsDatabaseHelper.getAppCacheBase()
							+ strAppID + ".jar";
				}
			} catch (NumberFormatException e) {
				// not a cached application path; the jar name stays empty
			} catch (ArrayIndexOutOfBoundsException e) {
				// not a cached application path; the jar name stays empty
			}
		} else {
			// The five characters after the base directory's leading separator are taken as the
			// application ID, e.g. "/12345/..." gives "12345".
			String strAppID = getCurrentAppBaseDirectory()
					.substring(1, 5 + 1);
			m_strJarName = MY_SEPARATOR + AppsDatabaseHelper.getAppCacheBase() + strAppID
					+ ".jar";
		}

		// Must run after m_strJarName and m_strRelativePath are set, because the manifest check
		// uses both.
		parseManifest();
	}

	/**
	 * Marks the object as loaded; throws InvalidPathNameException when there is no jar.
	 */
	private void loadBuffer() throws InvalidPathNameException {
		// The buffer is cleared before the check, so a failed load also leaves the object
		// unloaded.
		m_fileBuffer = null;

		if (m_strJarName.length() == 0)
			throw new InvalidPathNameException();

		// An empty array marks the object loaded without reading any content; getFileBuffer reads
		// the bytes when asked.
		m_fileBuffer = new byte[0];
	}

	private void notifyListeners() {
		ObjectChangeEvent objectchangeevent = new ObjectChangeEvent(this, 1);
		
		if (m_objectChangeEventListener == null) return;
		// Iterating over a clone lets listeners add or remove listeners during dispatch without
		// affecting this round.
		Enumeration enumeration = ((Vector) m_objectChangeEventListener.clone()).elements();
		while (enumeration.hasMoreElements())
			((ObjectChangeEventListener) enumeration.nextElement()).receiveObjectChangeEvent(objectchangeevent);
	}

	/*
	 * Checks the jar manifest for DSMCC-StreamDescription and DSMCC-TriggerSignalling entries naming this object.
	 */
	private void parseManifest() {
		m_bIsStream = false;
		m_bIsStreamEvent = false;

		// With no jar, both flags stay false.
		if (m_strJarName.length() == 0)
			return;

		JarFile jarFile = null;
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {
			// The jar is opened without verification, because only the manifest attributes are
			// read.
			jarFile = new JarFile(m_strJarName, false);
			Attributes attributes = jarFile.getManifest().getMainAttributes();

			// Only main attributes are scanned, and the scan stops at the first attribute that
			// names this object.
			for (Iterator iterator = attributes.keySet().iterator(); iterator
					.hasNext();) {
					boolean bFound = false;
				Attributes.Name attributeName = (Attributes.Name) iterator.next();

				if (attributeName.toString().equals("DSMCC-StreamDescription")) {
					String attributeValue = attributes
							.getValue(attributeName);
					// Values are lists split on commas and line breaks, and each token is compared
					// with the relative path written with the jar separator.
					StringTokenizer tokenizer = new StringTokenizer(
							attributeValue, ",\n\r");
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if (token.equals(m_strRelativePath.replace(
								MY_SEPARATOR_CHAR, JAR_SEPARATOR_CHAR))) {
							m_bIsStream = true;
							bFound = true;
							break;
						}
					}
					if (bFound)
						break;
				} else if (attributeName.toString().equals(
						"DSMCC-TriggerSignalling")) {
					String attributeValue = attributes
							.getValue(attributeName);
					StringTokenizer tokenizer = new StringTokenizer(
							attributeValue, ",\n\r");
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if (token.equals(m_strRelativePath.replace(
								MY_SEPARATOR_CHAR, JAR_SEPARATOR_CHAR))) {
							// A trigger-signalling entry marks the object as both a stream and a
							// stream event.
							m_bIsStream = true;
							m_bIsStreamEvent = true;
							bFound = true;
							break;
						}
					}
					if (bFound)
						break;
				}
			}
		} catch (IOException ex) {
			// unreadable jar: the object is treated as a plain file
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
			// The jar is closed after the middleware section is left; a close failure is only
			// traced.
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (Exception e1) {
					BDJTrace.printStack(e1.getStackTrace());
				}
			}
		}
	}

	protected byte[] getFileBuffer() {
		// Reads the whole file at the File path into m_fileBuffer, replacing the empty loaded
		// marker, with the array sized from File.length. Null is returned on IOException.
		String strFileName =super.getPath();
		File file = new File(strFileName);
		try {
			FileInputStream fs = new FileInputStream(file);
			m_fileBuffer = new byte[(int)file.length()];
			fs.read(m_fileBuffer, 0, m_fileBuffer.length);
			fs.close();
		} catch (IOException e) {
			return null;
		}
		return m_fileBuffer;
	}

}
