package org.dvb.dsmcc;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.jar.JarPath;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.URL;

import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

/**
 * <code>ServiceDomain</code> mounts the contents of a JAR file listed in the
 * application cache so that its files can be accessed through the local file system.
 * <p>
 *
 */
public class ServiceDomain
{
  private boolean m_bAttached;
  private BDLocator m_locator = null;
  private String m_mountPoint;
  
  /**
	 * <p> Returns a URL for a resource identified by the specified locator.
     * <p> <code>Locator</code> parameter is expected to be of type <code>org.bluray.net.BDLocator</code>.      
	 *
	 * @return <code>URL</code> object that can be used to load the resource via URLConnection
     *
	 */
	public static URL getURL(Locator loc) throws NotLoadedException, InvalidLocatorException, 
                    FileNotFoundException {
        // The locator is rebuilt from its external form, so any Locator whose text is a valid BD
        // locator is accepted, whatever its class.
        BDLocator locator = new BDLocator(loc.toExternalForm());
		if(!locator.isJarFileItem()) {
			throw new InvalidLocatorException("Not a Jar file.");
		}
		// Checks run in this order: the locator names a JAR item, the JAR id is listed in the app
		// cache, there is a current xlet context, and the mount path is registered.
		if (!checkJarInCache(locator.getJarFileId())) {
			throw new InvalidLocatorException();
		} 
		MainXletContext context = MainXletContext.getCurrentContext();
		if (null == context) {
			throw new NotLoadedException();
		}
        String mountPoint = getAbsolutePath(locator);     
        if (null != context) {
			// Membership is checked while holding the context's mount-path collection, so a URL is
			// returned only while some attach for that JAR is in effect.
			synchronized (context.getMountPath()) {
				if (!context.getMountPath().contains(mountPoint)) {
					throw new NotLoadedException();
				}
			}
		}
	  	DSMCCObject tmp = new DSMCCObject(mountPoint,locator.getPathSegments());
        if (tmp.exists() == false) {
            throw new FileNotFoundException();
        }
        return tmp.getURL();
	}  

	/**
	 * A row matches when its first column is "jar" and its second column, parsed as a long and
	 * truncated to int, equals id. An empty table gives false, and a non-numeric id column throws
	 * NumberFormatException.
	 */
	private static boolean checkJarInCache(int id) {
		String[][] cacheInfo = AppsDatabaseHelper.getAppCacheInfo();
		for(int i=0; i<cacheInfo.length; i++) {
			if ((cacheInfo[i][0].equals("jar"))&&(((int)Long.parseLong(cacheInfo[i][1]))==id))
				return true;
		}
		return false;		
	}
	 
	/**
	 * The path is the current xlet's JAR cache base for its org and app id, followed by the JAR id
	 * zero-padded to width 5. For example, id 42 gives base + "00042". extractJarFile and
	 * deleteJarFile build the same directory, so keep all three in step.
	 */
	private static String getAbsolutePath(BDLocator loc) {
        MainXletContext context = MainXletContext.getCurrentContext();
        String jarId = StringUtil.toZeroPadString(loc.getJarFileId(), 5);
        return new StringBuffer()
                .append(AppsDatabaseHelper.getAppJarCacheBase(
                        context.getXletOrgID(), context.getAID()))
                .append(jarId)
                .toString();
	}
  
  /**
  *
  * Constructs a new <code>ServiceDomain</code> object.
  *
  */
  public ServiceDomain() {
    super();
    m_bAttached = false;
  }
    
  /**
  * Attaching by NSAP address is not supported; this method does nothing.
  * @param address NSAP address for the Service Domain
  */
  public void attach(byte[] address) throws DSMCCException, InterruptedIOException, 
                                                 InvalidAddressException, MPEGDeliveryException {
  }
  
  /**
  * Attaches the JAR file specified by the locator. The JAR file is extracted and its
  * directory is registered as a mount point of the current xlet context.
  * @param locator the locator specifying the JAR file to be attached
  * @throws DSMCCException if the locator does not refer a JAR file or the JAR file is not listed in the application cache
  */
  public void attach(Locator locator) throws DSMCCException, InterruptedIOException, MPEGDeliveryException {
	  
	  // A Locator that is not a BDLocator fails here with ClassCastException.
	  BDLocator bdLocator = (BDLocator)locator;
	  
	  if(!bdLocator.isJarFileItem()) {
		  throw new DSMCCException("The specified locator does not refer a JAR File");
	  } else {
		  if(!checkJarInCache(bdLocator.getJarFileId())) {
			  throw new DSMCCException("The JAR File refered by the specified locator is not listed in AppCacheInfo()" 
					  + "Jar File ID: " + bdLocator.getJarFileId() 
					  + ", BDLocator: " + bdLocator.toString());  
		  } else {
			  
			  // Attaching an equal locator again is a no-op. A different locator first detaches
			  // the old one, so one instance holds at most one mount.
			  if(this.m_bAttached) { // check already attached
				  if(locator.equals(this.m_locator)) {
					  // Re-attach is ignored
					  return;
				  } else {
					  this.detach();
				  }
			  }
			  
			  m_locator = bdLocator;

			  // Files are extracted before the mount path is registered, so getURL cannot pass the
			  // registration check for this JAR before extraction has run.
			  extractJarFile(m_locator.getJarFileId());
     
			  m_bAttached = true;

			  // The mount point is kept so that detach releases exactly the path added here.
			  m_mountPoint = getAbsolutePath(m_locator);
			  MainXletContext.getCurrentContext().addMountPath(m_mountPoint);
			  
			  return;	  
		  }
	  }
  }

  /**
  * Attaches the specified JAR file if the locator refers the currently running title.
  * @param locator the locator specifying the title
  * @param jarId the ID of the JAR File to be attached
  * @throws InterruptedIOException if the JAR file could not be attached
  * @throws MPEGDeliveryException if the locator does not refer the current running title or the JAR file is not listed in the application cache
  */
  public void attach(Locator locator, int jarId) throws ServiceXFRException, 
                InterruptedIOException, MPEGDeliveryException {
	  
	  BDLocator bdLocator = (BDLocator)locator;
	  
	  String strLocator = "bd://JAR:" + StringUtil.toZeroPadString(jarId, 5);
	  BDLocator jarLocator = null;

	  try {
		  jarLocator = new BDLocator(strLocator);
	  } catch (InvalidLocatorException e) {
		  throw new InterruptedIOException();
	  }
	  
      int titleNo = -1;
	  ServiceContext service_context = null;
	  ServiceContextFactory scf = ServiceContextFactory.getInstance();
	  ServiceContext[] service_ctxs = scf.getServiceContexts();
	  Service service = null;
	  // The current service is taken from the first service context whose service is non-null.
	  for(int i=0; i<service_ctxs.length; i++) {
		 service = service_ctxs[i].getService();
		 if(service != null) {
			 service_context = service_ctxs[i];  //current service context
			 break;
		 }
	  }
	  // current service is null
	  if(service_context == null) {
		  // If none is found, a new context is created only to read its service.
		  // InsufficientResourcesException is ignored, which leaves titleNo at -1.
		  try {
			  ServiceContext sc = scf.createServiceContext();
			  service = sc.getService();
		  } catch (javax.tv.service.selection.InsufficientResourcesException e) {}
	  }
	  if(service != null) {
		  titleNo = ((BDLocator)service.getLocator()).getTitleNumber();
	  }

	  // A title mismatch and an uncached JAR both surface as MPEGDeliveryException.
	  if((titleNo != bdLocator.getTitleNumber()) || 
		(!checkJarInCache(jarId))) { 
	    	throw new MPEGDeliveryException("The specified locator does not refer the current running title");
	  } else {  
		  try {
			  // A DSMCCException from the locator form is rethrown as InterruptedIOException to
			  // fit this method's throws clause.
			  attach(jarLocator);
		  } catch (DSMCCException e) {
			  throw new InterruptedIOException();
		  }
		  return;		  
	  }
  }

  /**
  * Detaches the currently attached JAR file, releases its mount point and deletes the extracted files.
  * @throws NotLoadedException if nothing is attached
  */
  public void detach() throws NotLoadedException {
	  if(!m_bAttached) {
		  throw new NotLoadedException();
	  }
	  // The flag is cleared and the mount path released before deletion, so getURL rejects the
	  // path before its files go.
	  m_bAttached = false;
	  MainXletContext.getCurrentContext().releaseMountPath(m_mountPoint);
	  // Deletion runs inside the security manager's middleware section. The finally block leaves
	  // that section even if deletion throws.
	  BDJSecurityManager.getInstance().enterMiddleWare();
	  try {
		  // m_locator is not cleared, so getLocator still returns the last locator after detach.
		  deleteJarFile(m_locator.getJarFileId());
	  } finally {
		  BDJSecurityManager.getInstance().leaveMiddleWare();
	  }
  }
  
  /**
  * Returns the locator of the attached JAR file.
  * @return the locator of the attached JAR file or <code>null</code>
  */
  public Locator getLocator() {
	if (m_locator == null)
		return null;
	    
	return (Locator)m_locator;
  }
  
  /**
  * Returns the mount point of this Service Domain.
  * @return DSMCCObject specifying the point in the local file system to which the JAR file is mounted, or <code>null</code> if not attached
  */
  public DSMCCObject getMountPoint() {
	if(!isAttached())
	  return null;
	  
    // A new DSMCCObject is built on every call.
    return new DSMCCObject(m_mountPoint);  
  }
  
  /**
  * NSAP addresses are not supported.
  * @return always <code>null</code>
  */
  public byte[] getNSAPAddress() throws NotLoadedException {	  
    return null;
  }
    
  /**
  * Returns whether any Service Domain is currently attached.
  * @return <code>true</code> if a Service Domain is currently attached or <code>false</code> otherwise
  */
  public boolean isAttached() {
	
    return(m_bAttached);
  }  
  /**
  *
  * Returns whether a network connection is available.
  *
  * @return always <code>true</code>
  *
  */
  public boolean isNetworkConnectionAvailable() {
	
    return(true);
  }  

	private void deleteJarFile(int jarId) {
		
		StringBuffer dir = new StringBuffer();
        String jarID = StringUtil.toZeroPadString(jarId, 5);
        MainXletContext context = MainXletContext.getCurrentContext();
        dir.append(AppsDatabaseHelper.getAppJarCacheBase(
                        context.getXletOrgID(), context.getAID()))
           .append(jarID);
        
        JarAuthenication.deleteExtracted(dir.toString(), context.getXletOrgID());
	}
	  
	private void extractJarFile(int jarId) {

		StringBuffer dirToExtract = new StringBuffer();
        String jarID = StringUtil.toZeroPadString(jarId, 5);
        MainXletContext context = MainXletContext.getCurrentContext();
        String appCacheBase = AppsDatabaseHelper.getAppCacheBase();
        // The source JAR is read from "/" + app cache base under the padded id. It is extracted
        // into the per-org, per-app directory built below.
        JarPath jarPath = new JarPath("/" + appCacheBase, jarID, null, null);
        
        dirToExtract
            .append(AppsDatabaseHelper.getAppJarCacheBase(
                    context.getXletOrgID(), context.getAID()))
            .append(jarID);
	        
	      // Whether the JAR is extracted as signed depends only on whether the app id lies in the
	      // signed range.
	      boolean extractSignedJar = BDJSecurityUtil.isAppIDSignedRange(context.getAID());
          JarAuthenication.extractJar(jarPath, dirToExtract.toString(), extractSignedJar, context.getXletOrgID());
	}

} // end of ServiceDomain
