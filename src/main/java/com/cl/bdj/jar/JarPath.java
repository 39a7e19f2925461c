package com.cl.bdj.jar;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Encapsulates (in URL form) the path to the JAR file containing a Xlet.
 */
public class JarPath {
	private final String m_prefix = "jar:";

	private final String SLASH = "/";

	private String m_protocol = null;

	private String m_basePath = null;

	private String m_classPath = null;

	private String m_jarID = null;

	private String m_completePath = null;

	private URL m_url = null;
	
	public static URL translateURL(URL orgURL) throws MalformedURLException{
		URL returnURL = null;
		if(orgURL != null){
			String tempName;
			tempName = orgURL.toString();
			String jar_prefix = tempName.startsWith("jar:file://") ? "jar:file://" : "jar:file:"; // JDK 17 writes jar:file:/
			String cloneWrapBDJCache = extendedJarPathEncoder.extendedEncode(AppsDatabaseHelper.getAppCacheBase());

			// if it is start with jar prefix string
			if(tempName.startsWith(jar_prefix)){
				// get the tempName substring after jar:file://
				tempName =  tempName.substring(jar_prefix.length());
				// if BD-J's cache path is start with that
				if(tempName.startsWith("/" + cloneWrapBDJCache)){
					// The 1 skips the leading "/" matched above.
					tempName = tempName.substring(1 + cloneWrapBDJCache.length());// get the following substring after appcache string
					//get jar File name ID
					int jarEnding = tempName.indexOf(".jar!");
					if(jarEnding != -1){ // if it indeed represent jar ending
						String fileID = tempName.substring(0, jarEnding);
						// 5 is the length of ".jar!", so the resource path keeps its leading "/".
						String jarResourcePath = tempName.substring(jarEnding + 5);// you have to add 5 per string original length
						// fileID must be a digit number
						try{
							// Anything Integer.valueOf accepts passes, including leading zeros or
							// a sign.
							Integer.valueOf(fileID);
						}
						catch(NumberFormatException e){
							// not like '00000', '00001', .....
							return orgURL;
						}
						// Ok, fileID is like '00000', now, check is it a Xlet class?
						if(jarResourcePath.indexOf(".class") == -1){
							// not Xlet class
							URL windowsJarURL = orgURL;
							{
								int currentXletOrgID = 0;
								int currentXletAID = 0;
								String windowsJarCompletePath = null;
								MainXletContext context = MainXletContext.getCurrentContext();

								// Without a current Xlet context, the original URL is returned.
								if(context != null){
									// add suport for AID
									currentXletOrgID = context.getXletOrgID();
									currentXletAID = context.getAID();
									
									String winReplacePath = AppsDatabaseHelper.getAppJarCacheBase(currentXletOrgID, currentXletAID);									
	
									String cloneEscapingMarks = extendedJarPathEncoder.extendedEncode(winReplacePath+fileID);
									
									// The resource path is appended without encoding.
									windowsJarCompletePath = "file://"+cloneEscapingMarks+jarResourcePath;
									windowsJarURL = new URL(windowsJarCompletePath);
								}
							}
							returnURL = windowsJarURL;
						}else{
							returnURL = orgURL;
						}
					}else{
						returnURL = orgURL;
					}
				}else{
					returnURL = orgURL;
				}
			}else{
				returnURL = orgURL;
			}
		}
		
		return returnURL;
	}

	/**
	 * Class constructor.
	 * 
	 * @param basePath
	 *            the path to the directory containing the JAR in which the
	 *            Xlet resides.
	 * @param jarID
	 *            the ID of the JAR in which the Xlet resides.
	 * @param classPath
	 *            the path within the JAR to the directory containing the
	 *            Xlet's class file.
	 * @param protocol
	 *            the protocol portion of the path.
	 */
	public JarPath(String basePath, String jarID, String classPath, String protocol) {
		
		// The result is either empty or ends with a separator, so base + jarID forms a file name.
		if ((basePath == null) || (basePath.length() == 0))
		{
			m_basePath = "";
		}
		else
		{
			m_basePath = basePath;
		
			// Append a File.separator character if necessary.
			if ((!m_basePath.endsWith(File.separator)) && (!m_basePath.endsWith(SLASH)))
			{
				m_basePath += File.separator;
			}
		}
		
		// The class path always starts with a separator and ends with "/". For example, "com/x"
		// becomes File.separator + "com/x/".
		if ((classPath == null) || (classPath.length() == 0))
		{
			m_classPath = File.separator;
		}
		else
		{
			m_classPath = "";
			if (!classPath.startsWith(SLASH))
			{
				m_classPath += File.separator;
			}
			m_classPath += classPath;
	
			// Append a forward slash if necessary.
			if (!classPath.endsWith(SLASH))
			{
				m_classPath += SLASH;
			}
		}
		
		if (jarID == null)
		{
			m_jarID = "";
		}
		else
		{
			m_jarID = jarID;
		}
		
		if (protocol == null)
		{
			m_protocol = "";
		}
		else
		{
			m_protocol = protocol;
			if (!m_protocol.endsWith(SLASH))
			{
				m_protocol += SLASH;
			}
		}
	}

	public String getBasePath() {
		return m_basePath;
	}

	public String getClassPath() {
		return m_classPath;
	}

	public String getJarID() {
		return m_jarID;
	}

	public String getProtocol() {
		return m_protocol;
	}

	public String getCompletePath() {
		if (m_completePath == null) {
			// Cached on the first call. No method changes the fields after construction.
			m_completePath = m_prefix + m_protocol + m_basePath + m_jarID + ".jar!" + m_classPath;
		}
		return m_completePath;
	}

	/**
	 *  Builds the complete jar URL with the base path and class path escaped.
	 */
	public URL getCompleteURL() throws MalformedURLException{
		// Only the base and class paths are encoded. The jar ID is inserted as is.
		if (m_url == null) {
			String cloneEscapingBasePath = extendedJarPathEncoder
					.extendedEncode(m_basePath);
			String cloneEscapingClassPath = extendedJarPathEncoder
					.extendedEncode(m_classPath);
			m_url = new URL(m_prefix + m_protocol + cloneEscapingBasePath + m_jarID + ".jar!" + cloneEscapingClassPath);
		}
		
		return m_url;
	}
}
