/*
 * Holds the per-xlet context handed to an xlet and finds it again from the calling thread's
 * BDJThreadGroup. It answers xlet properties from a proxy and the apps database, and it caches
 * permission request, credential, signer and DVB-TLS data on first use under one lock. It also
 * owns the xlet's three event queues, its IXC helper threads, its mount paths and a per-thread
 * native lock map that a global guard can hold back. Lifecycle requests from the xlet are posted
 * as system events instead of being handled inline. releaseContext marks the context disposed
 * first and then drops resources, leaving m_proxy null, so getters that dereference it without a
 * check throw afterwards.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJMediaEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.FAAContainer;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.main.SystemContext;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.SignatureBlockFile;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.PortingHelper;
import com.cl.bdj.xml.BDJXMLHandler;
import com.cl.bdj.xml.XMLInformation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSceneFactory;

public class MainXletContext implements XletContext
{
	/**
	 * Source of the xlet's identity, class loader and thread group; it is set in the constructor
	 * and cleared by releaseContext, which is why several getters test it for null.
	 */
	private BDJAppProxy m_proxy;

	public static final String ARGS = "javax.tv.xlet.args";
	
	public HSceneFactory m_xletHSceneFactory;

	public BDJDefaultLookStore m_defaultLookStore = new BDJDefaultLookStore();

	public String m_credentialCert;
	/** List of added mount paths. Used for native calls */
	private ArrayList m_MountPathList = new ArrayList();

	/**
	 * Threads registered through addIxcThread; the list itself is the lock for every access, and
	 * killIxcThread empties it.
	 */
	private final ArrayList m_IxcThreadList;
	
	private boolean m_disposed;

	private Map m_xletPropertiesExtension;

	private String[] m_xletAccessibleClasspaths;

	private BDJEventQueue m_xletEventQueue;
	private BDJEventQueue m_xletDVBEventQueue;

	private BDJMediaEventQueue m_xletMediaEventQueue;

	/** list of call-back interface for listening java-native BD+ status. */
	public ArrayList m_BDPlusStatusListener = new ArrayList();

	/**
	 * Created by the first getFAAContainer call; releaseContext removes its entries but keeps the
	 * object.
	 */
	private FAAContainer m_faaContainer;

	/**
	 * Cache filled by getDVBTLSCertificates; it stays null after a failed read, so the next call
	 * reads again.
	 */
	private X509Certificate[] m_DVBTLSCertificates = null;

	/**
	 * Guards the permission, credential and signer caches below; the lazy loads and the setters
	 * all lock on it, and Java locks are reentrant, so a setter called on the same thread during a
	 * load does not deadlock.
	 */
	private Object m_PRFLock = new Object();

	private XMLInformation m_xletPermReqFileDataCache = null;
	
	  private BDJXMLHandler m_PermReqFileInfo = null;
	
        private SignatureBlockFile m_PKCS7SignedData = null;

	private static final boolean ENABLE_EVENT_QUEUE_WATCH = RegistryHelper.isEnableEventQueueWatch();
	
	private static final boolean ENABLE_IXC_DEBUG = RegistryHelper.isTraceIxcRegistry();

	/**
	 * Starts at -1 and is replaced in the constructor by the value BDJAppManager reports at
	 * creation time.
	 */
	private long m_nativeContextID = -1;
	
	/**
	 * getNativeLock decrements it on each call from a thread that has no context.
	 */
	static int m_ignoreCount = 20;

	private static final int SYSTEM_CONTEXT_ID=0x00F00000;
	
	
	/**
	 * While true, guarded calls to getXletNativeLock block on GUARDLOCK; enableGuard flips it and
	 * wakes the waiters.
	 */
	private static boolean GUARD = false;
	
	
	private static Object GUARDLOCK = new Object();
	

	/**
	 * Maps each calling Thread to its own lock object; it is guarded by m_nativeLockMapLock, which
	 * getXletNativeLockMapLock hands to outside callers.
	 */
	private Map m_nativeLockMap = new HashMap();
	private Object m_nativeLockMapLock = new Object();

	/**
	 * Matches by hash code, not identity: it returns true only when the thread is in a
	 * BDJThreadGroup whose recorded context hash equals ctx.hashCode(); otherwise it traces the
	 * mismatch and returns false.
	 */
	public static boolean checkThreadContext(Thread t, MainXletContext ctx){
		ThreadGroup g=t.getThreadGroup();
		if (g instanceof BDJThreadGroup)
		{
			BDJThreadGroup bg = (BDJThreadGroup)g;
			if (ctx.hashCode() != bg.getXletContextHashcode())
			{
				BDJTrace.trace("incorrect context: "+bg.getXletContext()+" for thread: "+t+", thread group: "+bg+", checked context: "+ctx);
				return false;
			}
			else
			{
				// ok, correct context, do nothing.
				return true;
			}
		}
		else
		{
			BDJTrace.trace("incorrect thread group: "+g+" for thread: "+t+", check for context: "+ctx);
			return false;
		}
	}

	/**
	 * notifyAll under GUARDLOCK wakes threads waiting in getXletNativeLock so they re-read GUARD;
	 * false releases them, and true makes later guarded calls wait.
	 */
	public static final void enableGuard(boolean enable){
		synchronized(GUARDLOCK){
			GUARD=enable;
			GUARDLOCK.notifyAll();
		}
	}

	/**
	 * Climbs past every nested BDJThreadGroup to the first ancestor of another type; a thread
	 * already outside one gets its own group back.
	 */
	public static ThreadGroup getBaseThreadGroup(){
		ThreadGroup tg=Thread.currentThread().getThreadGroup();
		while(tg instanceof BDJThreadGroup){
			tg=tg.getParent();
		}
		return tg;
	}

	/**
	* Get corresponding MainXletContext associated with current thread.
	* @return MainXletContext Return null if can't find the corresponding
	*MainXletContext; otherwise return corresponding MainXletContext.
	*/
	public static MainXletContext getCurrentContext()
    	{
            final Thread currentThread = Thread.currentThread();
            return getXletContext(currentThread);
	}
	
	/**
	 * Threads without an xlet context get the fixed SYSTEM_CONTEXT_ID in place of an xlet's ID.
	 */
	public static long getNativeContextID(){
		MainXletContext context=getCurrentContext();
		if(context!=null){
			return context.m_nativeContextID;
		}else{
			return SYSTEM_CONTEXT_ID;
		}
	}

	/**
	 * A thread with a context gets its stable per-thread lock through the guarded path; any other
	 * caller gets a new Object on each call, so synchronizing on it excludes no one.
	 */
	public static Object getNativeLock(){
		Thread t=Thread.currentThread();
		MainXletContext context=getCurrentContext();
		if(context!=null){
			return context.getXletNativeLock(t);
		}else{
			m_ignoreCount--;
			if(m_ignoreCount<0){
			}
			return new Object();
		}
	}

	/**
	* A utility method of getCurrentContext, it just works for finding current
	* MainXletContext.
	* @return ThreadGroup If the ThreadGroup parameter isn't BDJThreadGroup
	* instance, return "null"; otherwise return corresponding BDJThreadGroup's
	* MainXletContext..
	*/
	private static MainXletContext getXletContext(final Thread t)
	{
		// Only threads in a BDJThreadGroup have a context; all others yield null, which
		// getCurrentContext passes on.
		final ThreadGroup tg= t.getThreadGroup();
		if (!(tg instanceof BDJThreadGroup)) {
			return null;
		}
		return ((BDJThreadGroup)tg).getXletContext();
	}

    

	public MainXletContext(BDJAppProxy xletRunner)
	{
		m_xletPropertiesExtension = new HashMap();
		m_proxy = xletRunner;
		m_disposed = false;
		m_IxcThreadList=new ArrayList(0);
		// Read once here, so the context keeps the ID that was current at creation.
		m_nativeContextID=BDJAppManager.getCurrentNativeContextID();
	}

	/**
	 * Duplicate adds are ignored, so each thread appears once and killIxcThread joins it once.
	 */
	public void addIxcThread(Thread t)
	{
		if (ENABLE_IXC_DEBUG) {
			BDJTrace.info("add threadList "+t);
		}
		synchronized(m_IxcThreadList){
			if(!m_IxcThreadList.contains(t)){
			    m_IxcThreadList.add(t);
			}
		}
	}

	public void addMountPath(String mountPath)
	{
		synchronized(m_MountPathList){
			if(!m_MountPathList.contains(mountPath)){
				m_MountPathList.add(mountPath);
			}
		}
	}


	/**
	 * The field is null before initAccessiblePaths and again after releaseContext; in that case
	 * the assertion fires before the field is returned.
	 */
	public String[] getAccessibleClasspaths()
	{
		if (m_xletAccessibleClasspaths == null)
	           BDJAssert.doAssert(false, "[MainXletContext] m_xletAccessibleClasspaths not yet initialized");

		return m_xletAccessibleClasspaths;	
	}


	public int getAID()
	{
		return m_proxy.getAID();
	}

	/**
	 * Falls back to binding type 3 once the proxy is gone.
	 */
	public int getAppBindingType() {
		if(null != m_proxy)
			return m_proxy.getAppBinding();
		else
		{
			if(RegistryHelper.isDebugLogEnabled())
				BDJTrace.error("m_proxy is null!!");
			return 3;
		}
	}

	public String getAppJarRoot()
	{
		return AppsDatabaseHelper.getAppJarCacheBase(getXletOrgID(),getAID());

	}
	public String getBaseDirectory()
	{
		// The cache base and the base directory are joined with no separator inserted between
		// them.
		String rootTemp=AppsDatabaseHelper.getAppJarCacheBase(getXletOrgID(),getAID());
		String dirTemp = AppsDatabaseHelper.getAppBaseDirectory(getXletOrgID(),getAID());
		return rootTemp+ dirTemp;
	}

	public ClassLoader getClassLoader()
	{
	  if (null != m_proxy)
	  	return m_proxy.getClassLoader();
	  else
	  	return null;
	}

	/** Retrieve the credential info */
	public BDJXMLHandler getCredentialInfo()
        {
          // On a miss it calls loadPRFInfo with middleware access entered and always left in
          // finally, then returns whatever the field holds; if the load stored nothing, the result
          // is null and the next call loads again.
          synchronized(m_PRFLock)
          {
            if (null == m_PermReqFileInfo)
            {
              BDJSecurityManager.getInstance().enterMiddleWare();
              try
              {
                m_proxy.loadPRFInfo();
              }
              finally
              {
              BDJSecurityManager.getInstance().leaveMiddleWare();
              }
            }
          return m_PermReqFileInfo;
            }//synchronized
	}//end of getCredentialInfo()


  public BDJEventQueue getDVBEventQueue()
	{
		if (m_xletDVBEventQueue == null) {
			BDJTrace.trace("the xlet AWT event queue is null");
			BDJTrace.printStack(new Exception().getStackTrace());
		}
		return m_xletDVBEventQueue;
	}

	/**
	 * Gets the DVB-TLS certificates for this Xlet context
	 *
	 * @return the array of DVB-TLS certs
	 */
	public X509Certificate[] getDVBTLSCertificates()
	{
		// Once a read has succeeded, the cached array is returned, and an empty array counts as
		// cached too.
		if (null != m_DVBTLSCertificates)
			return m_DVBTLSCertificates;
		FilenameFilter ff = new FilenameFilter() {
				   public boolean accept(File d, String name) {
				       // Picks files whose names start with dvb.tls., the org ID in hex, a dot and
				       // the AID in hex; for org 0x1a and AID 0x4001 the prefix is
				       // dvb.tls.1a.4001.
				       return name.startsWith("dvb.tls."+Integer.toHexString(getXletOrgID())+"."+Integer.toHexString(getAID()));
				   }
			    }
					    ;

		File baseDir = new File(this.getBaseDirectory());
		String[] files = baseDir.list(ff);
		CertificateFactory cf = null;
		X509Certificate[] certarr = null;
		Collection certs = null;
		FileInputStream fis = null;
		byte[] certbuf = null;
		int uc = 0;
		int numcerts = 0;

		certs = new ArrayList();

		try {
			cf = CertificateFactory.getInstance("X509");

			for(int i=0; i<files.length; i++) {
				 // the first two bytes hold the number of certs
				 fis = new FileInputStream(new File(baseDir, files[i]));
				 // Bytes 0x00 0x02 in the count field give two certificates.
				 uc = fis.read();
				 uc <<= 8;
				 uc |= fis.read();
				 numcerts = uc;
				 
				 for (int j=0;j<numcerts;j++) {
					 // Each certificate comes after a three-byte big-endian length; bytes 0x00
					 // 0x01 0xF4 give 500, and that many bytes are parsed as one X.509
					 // certificate.
					 uc = fis.read();
					 uc <<= 8; // big-endian
					 uc |= fis.read();
					 uc <<= 8;
					 uc |= fis.read();
					 certbuf = new byte[uc];
					 fis.read(certbuf);
					 certs.add(cf.generateCertificate(new ByteArrayInputStream(certbuf)));
				 }
				 fis.close();
			}

		} catch (Exception e) {
			// Any exception, including the null listing that baseDir.list gives for an unreadable
			// directory, discards every certificate from this call and returns null without
			// caching.
			BDJTrace.printStack(e.getStackTrace());
			return null;
		}

		// convert the collection to array
		certarr = (X509Certificate[])certs.toArray
					(new X509Certificate[]{ });
		m_DVBTLSCertificates = certarr;
		return certarr;
	}

	/**
	 * Returns the event queue for this Xlet context
	 *
	 */
	public BDJEventQueue getEventQueue()
	{
		// The event queue for the xlet
		if (m_xletEventQueue == null) {
			BDJTrace.trace("the xlet event queue is null");
			BDJTrace.printStack(new Exception().getStackTrace());
		}
		return m_xletEventQueue;
	}


	/**
	 * Synchronized on this so that two first callers cannot create two containers.
	 */
	public synchronized FAAContainer getFAAContainer() {
		if (m_faaContainer == null) {
			m_faaContainer = new FAAContainer();
		}
		return m_faaContainer;
	}

	public int getXletOrgID()
	{
		return m_proxy.getXletOrgID();
	}

	public String getMainClassname()
	{
		if (null != m_proxy)
			return m_proxy.getMainClassname();
		else
			return "";
	} 

	public BDJMediaEventQueue getMediaEventQueue()
	{
		//The event queue for the Media Package
		if (m_xletMediaEventQueue == null) {
			BDJTrace.trace("the xlet media event queue is null");
			BDJTrace.printStack(new Exception().getStackTrace());
		}
		return m_xletMediaEventQueue;
	}

	/**
	 * The lock covers only the read of the reference; the live list is returned, so callers that
	 * iterate it must synchronize on it to keep clear of addMountPath and releaseMountPath.
	 */
	public ArrayList getMountPath()
	{
		synchronized(m_MountPathList){
		   return m_MountPathList;
		}
	}

	/**
	 * Same lazy pattern as getCredentialInfo, here for the permission request cache that
	 * setPRFInfo sets.
	 */
	public XMLInformation getPRFInfo(){
		XMLInformation retval=null;
		synchronized(m_PRFLock){
			if(null==m_xletPermReqFileDataCache){
				BDJSecurityManager.getInstance().enterMiddleWare();
				try{
					m_proxy.loadPRFInfo();
				}finally{
					BDJSecurityManager.getInstance().leaveMiddleWare();
				}
			}
			retval=m_xletPermReqFileDataCache;
		}
		return retval;
	}

        /**
         * On a miss it calls loadSignerInfo, then returns the field that setSignerInfo sets.
         */
        public SignatureBlockFile getSignerInfo()
        {
          synchronized(m_PRFLock)
          {
            if (null == m_PKCS7SignedData)
            {
              BDJSecurityManager.getInstance().enterMiddleWare();
              try
              {
                m_proxy.loadSignerInfo();
              }
              finally
              {
                BDJSecurityManager.getInstance().leaveMiddleWare();
              }
            }
            return m_PKCS7SignedData;
          }//synchronized on PRFLock
        }//end of getSignerInfo()

        public  BDJThreadGroup getThreadGroup(){
	  if (null != m_proxy)
          	return m_proxy.getThreadGroup();
	  else
	  	return null;
	}

	Object getXletNativeLock(Thread t){
		return getXletNativeLock(t, false);
	}

	/**
	 * nonguarded skips the wait on GUARD. The context check only traces a mismatch, and the lock
	 * is handed out either way.
	 */
	Object getXletNativeLock(Thread t, boolean nonguarded){
		if (!nonguarded)
		{
			synchronized (GUARDLOCK){
				// GUARD is tested again after each wake-up, since wait can return while it is
				// still true.
				while (GUARD)
				{
					try
					{
						GUARDLOCK.wait();
					}catch (InterruptedException e){
						if (RegistryHelper.isDebugLogEnabled())
                			               BDJTrace.printStack(e.getStackTrace());
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		checkThreadContext(t, this);

		Object lock=null;
		synchronized(m_nativeLockMapLock){
			// Dead threads are pruned only when a new thread is added; they are collected first
			// and removed afterwards, because removing from the map while iterating its key set
			// would throw ConcurrentModificationException.
			if(!m_nativeLockMap.containsKey(t)){
			    Iterator iterator = m_nativeLockMap.keySet().iterator();				
				LinkedList threadLinkedList = new LinkedList();		
			    while(iterator.hasNext()){					
					Thread iteratorThread = (Thread)iterator.next();					
					if(!iteratorThread.isAlive()){
					    threadLinkedList.add(iteratorThread);							
					}					
				}		
				for(int i = 0; i < threadLinkedList.size(); i++){					
					Thread removedThread = (Thread)threadLinkedList.get(i);					
					m_nativeLockMap.remove(removedThread);					
				}
				//Now create a new Lock for this thread.
				Object newLock = new Object();
				m_nativeLockMap.put(t, newLock);
			}
			// Repeated calls from the same thread get the same object until that thread dies and
			// is pruned.
			lock=m_nativeLockMap.get(t);
		}
		return lock;
	}

     public Object getXletNativeLockMapLock()
    {
        return m_nativeLockMapLock;
    }

	public Object getXletProperty(String name)
	{
		// Values set through setXletPropertyExtension override the built-in names below, and a
		// stored null also overrides them.
		if (m_xletPropertiesExtension.containsKey(name))
			return m_xletPropertiesExtension.get(name);


		if (name.equals("javax.tv.xlet.service_context"))
		{
			// Always the first service context the factory reports.
			return ServiceContextFactory.getInstance().getServiceContexts()[0];

		}
		else if (name.equals("dvb.org.id"))
			return Integer.toHexString(m_proxy.getXletOrgID());
		else if (name.equals("dvb.app.id"))
			return Integer.toHexString(m_proxy.getAID());
		else if (name.equals("dvb.caller.parameters"))
			return m_proxy.getParameters();
		else if (name.equals(ARGS)) {
			String[] args = AppsDatabaseHelper.getAppParameters(m_proxy.getXletOrgID(), m_proxy.getAID());
			// An empty parameter array is reported as null rather than as an empty array.
			return (args.length == 0 ? null : args);
		}

	    // Unknown names fire an assertion and, if it returns, give null.
	    BDJAssert.doAssert(false, "unknown xlet property");
	    return null;
	}

	public void initAccessiblePaths(String[] classpathArray)
        {
            String[] retval;
            ArrayList temp = new ArrayList();

            for (int i = 0; i < classpathArray.length; ++i) {
                String tempPath = new String(classpathArray[i]);
                if (tempPath.startsWith("jar:file:") && tempPath.endsWith("!/")) 
                    tempPath = tempPath.substring(9, tempPath.length() - 2);
                else if (tempPath.startsWith("file://")) 
                    tempPath = tempPath.substring(7);

                // remove the ending "/" if exists.
                if (tempPath.endsWith(File.separator)) 
                    tempPath = tempPath.substring(0, tempPath.length() -1);

                try {
                    //get the canonical path. For example: "/mnt/xxx/inc" and "/mnt/xxx/x/../inc" should be the same
                    File classpath = new File(tempPath);
                    temp.add(classpath.getCanonicalPath());
                } catch (IOException e) {
                    // do nothing for errors so far; the path won't be used in isAccessiblePath check routine.
                }
            }//for

            // Replaces any earlier array whole, keeping input order minus the dropped entries.
            retval = (String[]) temp.toArray(new String[0]);
            m_xletAccessibleClasspaths = retval;
        }//end of initAccessiblePaths(String[])

        
	public void initEventQueue() {
		// Uses the proxy's thread group and main class name, so it needs a live proxy.
		m_xletEventQueue = new BDJEventQueue(this, getThreadGroup(), "BDJEventQueueThread-" + getMainClassname(), false);
		m_xletMediaEventQueue = new BDJMediaEventQueue(this, getThreadGroup(), "BDJMediaEventQueueThread-" + getMainClassname(), false);
		//attached for AWT/DVB
		m_xletDVBEventQueue = new BDJEventQueue(this, getThreadGroup(), "DVBEventQueueThread-" + getMainClassname(), false);

		// Only the main and DVB queues join the watch, and stopEventQueue removes the same two.
		if (ENABLE_EVENT_QUEUE_WATCH) {
			SystemContext.addEventQueueWatch(m_xletEventQueue);
			SystemContext.addEventQueueWatch(m_xletDVBEventQueue);
		}
	}

	public boolean isAppSigned()
	{
		return m_proxy.isAppSigned();
	}

	public boolean isDisposed()
	{
		return m_disposed;
	}

	public boolean isUnsignedFile(String fileName)
	{
		if (null == m_proxy)
		    return false;
		else
		    return m_proxy.isUnsignedFile(fileName);
	}
	
	/**
	 * The list lock is held for the whole shutdown, so each thread can take about five seconds of
	 * joins (3 s, interrupt, 2 s) before PortingHelper stops it, and addIxcThread and
	 * removeIxcThread block meanwhile. An InterruptedException skips the rest of that thread's
	 * steps, but the loop goes on.
	 */
	public void killIxcThread(){
		synchronized(m_IxcThreadList){
			for(int i=0;i<m_IxcThreadList.size();i++){
				Thread t=(Thread)m_IxcThreadList.get(i);
				//stop Ixc sub-thread.
				try {
					/* give the thread a chance to finish, then interrupt it before stopping it */
					long joinTime = 3000;
					t.join(joinTime); 
					
					t.interrupt();
					/* wait again for the interrupted sub-thread */
					joinTime = 2000;
					t.join(joinTime);
					if(t.isAlive())
					{
						if (ENABLE_IXC_DEBUG) {
							BDJTrace.info("There are Ixc thread alive, try to stop it");
						}
						 PortingHelper.getInstance().stopThread(t);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			m_IxcThreadList.clear();
		}
	}

	public void notifyDestroyed()
	{
		if (isDisposed())
			BDJTrace.error("notifyDestroyed(), the context has been disposed: " + this);

        // Posted rather than forwarded; BDJAppNotify.callEvent drops it later if the context is
        // disposed by then. A context that is already disposed is logged here but still posts.
        BDJEventQueue.postSystemEvent(new BDJAppNotify(this, BDJAppNotify.TYPE_NOTIFYDESTROYED));
	}

	public void notifyPaused()
	{
		if (isDisposed())
			BDJTrace.error("notifyPaused(), the context has been disposed: " + this);

        BDJEventQueue.postSystemEvent(new BDJAppNotify(this, BDJAppNotify.TYPE_NOTIFYPAUSED));
	}
	
	public void releaseContext()
	{
		// Set first so that queued BDJAppNotify events delivered from now on are discarded;
		// m_proxy is cleared further down, after which getAID, getXletOrgID and isAppSigned throw
		// NullPointerException.
		m_disposed = true;

		// release the HScene factory (if any)
		if (m_xletHSceneFactory != null) {
			HPrivateInterface.disposeHSceneFactory(m_xletHSceneFactory);
			m_xletHSceneFactory = null;
		}

		// release default BDJLooks
		m_defaultLookStore.releaseDefaultLooks();
		
		// release FAA
		if (m_faaContainer != null) {
			m_faaContainer.removeAllFAA();
		}

		// release Ixc bindings which are registered by this xlet.
		IxcRegistryImpl.getInstance().removeBinding(this);
		
		// remove the HGraphicsDevice instances held for this xlet
		HPrivateInterface.releaseHDevices(this);

		if (null != m_BDPlusStatusListener)
		{
		  m_BDPlusStatusListener.clear();
		}

		m_BDPlusStatusListener = null;
		
		m_credentialCert = null;

		m_defaultLookStore = null;

		m_DVBTLSCertificates = null;

		m_PKCS7SignedData = null;
		
		
		m_proxy = null;

		m_xletAccessibleClasspaths = null;

		// Cleared under m_PRFLock, so a lazy load already in progress finishes before the caches
		// are reset.
		synchronized(m_PRFLock){
		    m_xletPermReqFileDataCache = null;
		    m_PermReqFileInfo = null;
		}
		synchronized(m_MountPathList){
			m_MountPathList.clear();
		}
		
		if (null != m_xletPropertiesExtension)
		 m_xletPropertiesExtension.clear();
		m_xletPropertiesExtension = null;
	}

    /**
    * Method to release the mount path in case the xlet unmounts a mount path
    * @param mountPath
    */
    public void releaseMountPath(String mountPath)
    {
        synchronized(m_MountPathList){
            if (m_MountPathList.contains(mountPath)){
                m_MountPathList.remove(mountPath);
            }
        }
    }

    /**
     * Removing a thread that was never added does nothing.
     */
    public void removeIxcThread (Thread t)
    {
        if (ENABLE_IXC_DEBUG) {
            BDJTrace.info("remove threadList "+t);
        }
        synchronized(m_IxcThreadList){
            if(m_IxcThreadList.contains(t)){
                m_IxcThreadList.remove(t);
            }
        }
    }

	/**
	* This method is used to notify the application manager that the xlet
	* requests to be resumed.
	*/
	public void resumeRequest()
	{

		if (isDisposed())
			BDJTrace.error("resumeRequest(), the context has been disposed: " + this);

		BDJEventQueue.postSystemEvent(new BDJAppNotify(this, BDJAppNotify.TYPE_RESUMEREQUEST));
	
	}

	public void setCredentialInfo(BDJXMLHandler prfInfo)
	{
		// Uses the same lock as the lazy getters, so a set never interleaves with a load and read.
		synchronized(m_PRFLock)
                {
                  m_PermReqFileInfo = prfInfo;
                }
	}

	public void setPRFInfo(XMLInformation xmlinfo){
		synchronized(m_PRFLock){
		    m_xletPermReqFileDataCache=xmlinfo;
		}
	}

	public void setSignerInfo(SignatureBlockFile signerInfo)
	{
           synchronized(m_PRFLock)
           {
                m_PKCS7SignedData=signerInfo;
           }
	}

	public void setXletPropertyExtension(String key, Object value)
	{
		m_xletPropertiesExtension.put(key, value);
	}

	/**
	 * Synchronized on this and null-checked per queue; a second call finds all three fields null
	 * and does nothing. Each watched queue is unwatched before it is stopped.
	 */
	public synchronized void stopEventQueue() {
		if (m_xletEventQueue != null) {
			if (ENABLE_EVENT_QUEUE_WATCH) {
				SystemContext.removeEventQueueWatch(m_xletEventQueue);
			}
		    m_xletEventQueue.stop();
		    m_xletEventQueue = null;
		}
		//for AWT/DVB
		if (m_xletDVBEventQueue != null) {
			if (ENABLE_EVENT_QUEUE_WATCH) {
				SystemContext.removeEventQueueWatch(m_xletDVBEventQueue);
			}
			m_xletDVBEventQueue.stop();
			m_xletDVBEventQueue = null;
		}
		if (m_xletMediaEventQueue != null) {
		    m_xletMediaEventQueue.stop();
		    m_xletMediaEventQueue = null;
		}
	}

	public String toString(){
		return super.toString()+"[m_proxy="+m_proxy+"]";
	}
	

	/**
	 * System event that carries one lifecycle request from the xlet to BDJAppManager by org ID and
	 * AID, which are read from the context only when the event runs.
	 */
	private static class BDJAppNotify implements BDJSystemEventObject
	{
		private MainXletContext m_context;
	    private int m_type;
	    public static final int TYPE_NOTIFYDESTROYED = 0;
	    public static final int TYPE_NOTIFYPAUSED  = 1;
	    public static final int TYPE_RESUMEREQUEST = 2;

	    public BDJAppNotify(MainXletContext context, int type)
		{
			m_context = context;
			m_type = type;
		}

	    public void callEvent()
		{
			// The context is checked again at delivery, since it may have been released after
			// posting; in that case, or after release() has cleared it, only an error is traced.
			if (null != m_context && !m_context.isDisposed()) {
				final int aid = m_context.getAID();
				final int organizationID = m_context.getXletOrgID();
				switch(m_type) {
				case TYPE_NOTIFYDESTROYED:
				    BDJAppManager.getInstance().notifyDestroyed(organizationID, aid);
				    break;
				case TYPE_NOTIFYPAUSED:
				    BDJAppManager.getInstance().notifyPaused(organizationID, aid);
					break;
				case TYPE_RESUMEREQUEST:
				    BDJAppManager.getInstance().resumeRequest(organizationID, aid);
				    break;
				default:
				    BDJAssert.doAssert(false);
				    break;
				}
			}
			else {
				BDJTrace.error("EventType(" + m_type + "), the context has been disposed: " + m_context);
			}
	    }

		/**
		 * Drops the context reference, so any later callEvent only traces an error.
		 */
		public void release()
		{
			m_context = null;
		}
	}
}
