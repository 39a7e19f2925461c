package com.cl.bdj.appmanager;

import com.cl.bdj.application.AppProxyImp;
import com.cl.bdj.application.AppsDatabaseEventHelper;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.BDJURLHandlerFactory;
import com.cl.bdj.util.StringUtil;

import java.awt.AWTEvent;
import java.awt.BDRootScene;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.dvb.application.AppID;
import org.dvb.application.AppStateChangeEventListener;

import misc.bluray.jvmbi.ResourceRegistry;

/**
 * Owns the proxies of all applications and drives their life cycle: the
 * requests of AppProxy and XletContext (on the system event queue) and the
 * title, disc and suspend commands of the player.
 */
public final class BDJAppManager {

	/**
	 * Captured when the class loads, before anything else in the platform can change user.dir.
	 */
	public static final String INIT_USER_DIR = System.getProperty("user.dir");

	public static volatile boolean isChangingDisc = false;

	public static final Object ChangingDiscLock = new Object();

	private static final boolean DEBUG = RegistryHelper.isTraceAppManager();

	private static final BDJAppManager s_instance = new BDJAppManager();

	/**
	 * -1 until the player sets a context.
	 */
	private static volatile long s_nativeContextID = -1;

	// BDJAppUtil.convertKey(oid, aid) -> BDJAppProxy
	private final Map m_proxies = new HashMap();

	/**
	 * -1 until the first initTitle.
	 */
	private volatile int m_currentTitle = -1;

	private volatile int m_titleSelectState = 1; // TitleSelectionImp.NOT_PRESENTING

	private volatile X509Certificate m_rootCert = null;

	private boolean m_isSelectByAP = false;

	private int m_nextAutoplayPlaylist = -1;

	public static BDJAppManager getInstance() {
		return s_instance;
	}

	/**
	 * One-time start of the platform (BDJCFacade.initBDJ): registry switches,
	 * storage root properties, key shortcuts of the root scene, the bd: URL
	 * handler, the resource registry of the VM, and last the security manager.
	 */
	public static void initialize() {
		RegistryHelper.initRegistry();

		BDJVFSHelper vfs = BDJVFSHelper.getInstance();
		vfs.initStorageRoot();
		String persistentRoot = vfs.getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_ADA);
		if (null != persistentRoot) {
			// the permission checks append "<oid>" to it: it ends with a separator
			System.setProperty("dvb.persistent.root", persistentRoot.endsWith(File.separator) ? persistentRoot : persistentRoot + File.separator);
		}
		String bindingUnitRoot = vfs.getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_BUDA);
		if (null != bindingUnitRoot) {
			System.setProperty("bluray.bindingunit.root", bindingUnitRoot);
		}
		String vfsRoot = vfs.getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_VFS);
		if (null != vfsRoot) {
			System.setProperty("bluray.vfs.root", vfsRoot);
		}
		BDJSecurityManager.initialStorageRoots();

		// The root scene must exist by now. The toolkit ignores a null listener, and the key
		// shortcuts would then never fire.
		Toolkit.getDefaultToolkit().addAWTEventListener(BDRootScene.getInstance(), AWTEvent.KEY_EVENT_MASK);
		// The JVM accepts this factory only once; a second initialize throws an Error here.
		URL.setURLStreamHandlerFactory(new BDJURLHandlerFactory());
		ResourceRegistry.install(new BDJResourceRegistry());
		// Installed last, so the property, listener and factory calls above run before any of its
		// checks apply.
		System.setSecurityManager(BDJSecurityManager.getInstance());
	}

	public static long getCurrentNativeContextID() {
		return s_nativeContextID;
	}

	public static void setCurrentNativeContextID(long id) {
		s_nativeContextID = id;
	}

	/**
	 * The disc root certificate(s) in CERTIFICATE/app.discroot.crt of the disc
	 * (or its BACKUP copy), for the player.
	 */
	public static X509Certificate[] loadCertificateFile() {
		// Every exit, a failed read included, leaves middleware mode again in the finally below.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {
			String root = BDJVFSHelper.getInstance().getStorageRoot(1);
			File file = new File(root, "CERTIFICATE/app.discroot.crt");
			// The backup copy is tried only when the main file is missing; a damaged main file is
			// not replaced by it.
			if (!file.exists()) {
				file = new File(root, "CERTIFICATE/BACKUP/app.discroot.crt");
			}
			FileInputStream in = new FileInputStream(file);
			try {
				return CertificateFactory.getInstance("X.509").generateCertificates(in)
						.toArray(new X509Certificate[0]);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			BDJTrace.printStack(e.getStackTrace());
			return null;
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
	}

	private BDJAppManager() {
	}

	// ---- requests of AppProxy and XletContext, on the system event queue ----

	public void startBDJApp(int oid, int aid, String[] args, boolean callerDestroyed) {
		// Requests go through getReadyProxy, so a proxy left destroyed is released before the new
		// request reaches it.
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.startBDJApp(args);
		}
	}

	public void destroyBDJApp(int oid, int aid, boolean forced, AppProxyImp caller) {
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.destroyBDJApp(forced);
			// A proxy that this destroy brought to the destroyed state is released at once.
			releaseIfDestroyed(proxy);
		}
	}

	public void pauseBDJApp(int oid, int aid, boolean callerDestroyed) {
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.pauseBDJApp();
		}
	}

	public void resumeBDJApp(int oid, int aid, boolean callerDestroyed) {
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.resumeBDJApp();
		}
	}

	public void loadBDJApp(int oid, int aid, boolean callerDestroyed) {
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.loadBDJApp();
		}
	}

	public void initBDJApp(int oid, int aid, boolean callerDestroyed) {
		BDJAppProxy proxy = getReadyProxy(oid, aid);
		if (null != proxy) {
			proxy.initBDJApp();
		}
	}

	public void notifyDestroyed(int oid, int aid) {
		// Notifications use getProxy, so a destroyed proxy still receives them and is not released
		// here.
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.notifyDestroyed();
		}
	}

	public void notifyPaused(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.notifyPaused();
		}
	}

	public void resumeRequest(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.resumeRequest();
		}
	}

	// ---- application state ----

	public int getAppState(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		// An application with no proxy reports 2. isActive treats that value as active only during
		// a load or start.
		return (null == proxy) ? 2 : proxy.getState();
	}

	public boolean isAppRunning(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		return (null != proxy) && isActive(proxy);
	}

	public void addAppStateChangeEventListener(int oid, int aid, AppStateChangeEventListener listener) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.addAppStateChangeEventListener(listener);
		}
	}

	public void removeAppStateChangeEventListener(int oid, int aid, AppStateChangeEventListener listener) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.removeAppStateChangeEventListener(listener);
		}
	}

	public void setAppProxyCreator(int oid, int aid, AppID creator) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			proxy.setCreator(creator);
		}
	}

	public AppID getAppProxyCreator(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		return (null == proxy) ? null : proxy.getCreator();
	}

	public int getActiveAppCount() {
		BDJAppProxy[] proxies = getProxies();
		int count = 0;
		for (int i = 0; i < proxies.length; i++) {
			if (isActive(proxies[i])) {
				count++;
			}
		}
		return count;
	}

	public boolean hasDiscUnboundApp() {
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			// True only for an active app whose binding value is 0.
			if (isActive(proxies[i]) && (0 == proxies[i].getAppBinding())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts the event to the own event queue of every active application; the
	 * only caller passes -1 (do not wait).
	 */
	public void postEventToActiveApps(BDJUserEventObject event, long timeout) {
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			if (isActive(proxies[i])) {
				proxies[i].getXletContext().getEventQueue().postEvent(event);
			}
		}
	}

	// ---- title and disc life cycle, called by the player ----

	public void initTitle(int title, boolean isFirstPlay, String discId, boolean restoreAppStates) {
		if (DEBUG) {
			BDJTrace.info("initTitle: " + title);
		}
		m_currentTitle = title;
		HDeviceConfigurationHelper.setInitHDeviceConfiguration(AppsDatabaseHelper.getInitHAVIConfigId(title), 0, false);

		AppID[] appIDs = getAppIDs(title);
		// Apps the new title drops are ended before the surviving apps are updated.
		exitApps(new NewTitleExitChecker(appIDs, title));

		// the apps that survive the title change take the new application table,
		// the others are made again from it
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			if (isActive(proxies[i])) {
				proxies[i].updateBDJApp();
			} else {
				// Inactive proxies leave the map, so the next getProxy makes them again from the
				// new application table.
				proxies[i].release();
				synchronized (m_proxies) {
					m_proxies.remove(Long.valueOf(BDJAppUtil.convertKey(proxies[i].getXletOrgID(), proxies[i].getAID())));
				}
			}
		}

		// Listeners hear of the database change only once the map holds just the surviving
		// proxies.
		AppsDatabaseEventHelper.notifyDatabaseEvent();

		// Threads waiting on this manager are woken only after the apps are exited and the map is
		// updated.
		synchronized (this) {
			m_titleSelectState = 3; // TitleSelectionImp.PRESENTING
			notifyAll();
		}

		// a VFS update takes effect: its files are checked on first use
		BDJSecurityUtil.initFileCheckingList();
		for (int i = 0; i < appIDs.length; i++) {
			BDJAppProxy proxy = getProxy(appIDs[i].getOID(), appIDs[i].getAID());
			// Surviving apps that are still active are not started again. Only the autostart apps
			// of the new title that are not running are started.
			if ((null != proxy) && !isActive(proxy) && proxy.isAutoStart()) {
				proxy.startBDJApp(new String[0]);
			}
		}
	}

	/**
	 * Ends the title-bound apps and the apps that the new title does not
	 * signal with the same main class; returns when they are destroyed.
	 */
	public void exitTitle(int titleNumber) {
		// Two passes: the second sees the proxies as the first one left them.
		exitApps(new ConditionExitChecker(0));
		exitApps(new NewTitleExitChecker(getAppIDs(titleNumber), titleNumber));
	}

	public void exitDisc() {
		exitApps(new ConditionExitChecker(1));
	}

	public void exitAll() {
		exitApps(new ConditionExitChecker(2));
	}

	/**
	 * 0x8004: the disc is removed, title selections wait; 0x8000: a disc has
	 * arrived, they go on.
	 */
	public void notifyDiscChange(int discType) {
		if (0x8004 == discType) {
			// Only the clear happens under the lock with notifyAll, so a thread waiting on
			// ChangingDiscLock while the flag is set wakes when a disc arrives. Other disc types
			// change nothing.
			isChangingDisc = true;
		} else if (0x8000 == discType) {
			synchronized (ChangingDiscLock) {
				isChangingDisc = false;
				ChangingDiscLock.notifyAll();
			}
		}
	}

	// no caller waits on an effect of it: traced only
	public void notifyPresentationChanged() {
		if (DEBUG) {
			BDJTrace.trace("presentation changed, title: " + m_currentTitle);
		}
	}

	public int getCurrentTitleNumber() {
		return m_currentTitle;
	}

	// ---- suspend / resume all apps ----

	public void suspendApps() {
		// The guard is on before any app is touched, and every app is prepared before the first
		// one is suspended.
		MainXletContext.enableGuard(true);
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			proxies[i].vmPrepareSuspendApp();
		}
		for (int i = 0; i < proxies.length; i++) {
			proxies[i].vmSuspendApp();
		}
	}

	public void resumeApps() {
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			proxies[i].vmResumeApp();
		}
		// The guard goes off only after every app is resumed, the reverse order of suspendApps.
		MainXletContext.enableGuard(false);
	}

	// ---- title selection state (values of TitleSelectionImp) ----

	public int getTitleSelectState() {
		return m_titleSelectState;
	}

	public void setTitleSelectState(int state) {
		m_titleSelectState = state;
	}

	public synchronized void setIsSelectByAP(boolean selectByAP) {
		m_isSelectByAP = selectByAP;
	}

	public synchronized void setDefaultPlayList() {
		m_nextAutoplayPlaylist = -1;
	}

	public synchronized void setNextAutoplayPlaylist(int playlistId) {
		m_nextAutoplayPlaylist = playlistId;
	}

	// for the player at title start: the playlist that an application's selection named, -1 for the title's own
	public synchronized int getNextAutoplayPlaylist() {
		// Example: with the flag set and playlist 5 stored, this returns 5; with the flag cleared,
		// it returns -1 whatever is stored. setDefaultPlayList clears the stored playlist but not
		// the flag.
		return m_isSelectByAP ? m_nextAutoplayPlaylist : -1;
	}

	// ---- disc root certificate ----

	public void initRootCerts() {
		byte[] encoded = AppsDatabaseHelper.getCurrentRootCert();
		X509Certificate rootCert = null;
		if (null != encoded) {
			try {
				rootCert = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(encoded));
			} catch (GeneralSecurityException e) {
				BDJTrace.printStack(e.getStackTrace());
			}
		}
		// Replaced even with null, so a failed or missing certificate never leaves the previous
		// disc's certificate in place.
		m_rootCert = rootCert;
	}

	public X509Certificate getCurrentRootCert() {
		return m_rootCert;
	}

	/** SHA-1 of the disc root certificate in hex, or null without one. */
	public String getCurrentHexRootCertDigest() {
		// Read once, so the null check and the digest use the same certificate even if
		// initRootCerts replaces it meanwhile.
		X509Certificate rootCert = m_rootCert;
		if (null == rootCert) {
			return null;
		}
		try {
			return StringUtil.BinaryToHexString(MessageDigest.getInstance("SHA1").digest(rootCert.getEncoded()));
		} catch (GeneralSecurityException e) {
			BDJTrace.printStack(e.getStackTrace());
			return null;
		}
	}

	// ---- proxies ----

	/**
	 * The proxy of the application, made on first use for an application of
	 * the current application table; null for an unknown application.
	 */
	private BDJAppProxy getProxy(int oid, int aid) {
		Long key = Long.valueOf(BDJAppUtil.convertKey(oid, aid));
		// Lookup and creation share the lock, so two callers never make two proxies for one key.
		synchronized (m_proxies) {
			BDJAppProxy proxy = (BDJAppProxy) m_proxies.get(key);
			if ((null == proxy) && AppsDatabaseHelper.hasApp(oid, aid)) {
				proxy = new BDJAppProxy(oid, aid);
				m_proxies.put(key, proxy);
			}
			if (null == proxy) {
				BDJTrace.trace("no application: " + Integer.toHexString(oid) + "." + Integer.toHexString(aid));
			}
			return proxy;
		}
	}

	// a destroyed app is released before it takes a new request
	private BDJAppProxy getReadyProxy(int oid, int aid) {
		BDJAppProxy proxy = getProxy(oid, aid);
		if (null != proxy) {
			releaseIfDestroyed(proxy);
		}
		return proxy;
	}

	private BDJAppProxy[] getProxies() {
		synchronized (m_proxies) {
			// A snapshot: callers loop over it without the lock, and proxies added meanwhile are
			// not seen.
			return (BDJAppProxy[]) m_proxies.values().toArray(new BDJAppProxy[0]);
		}
	}

	// started by the manager and neither destroyed nor released yet; NOT_LOADED
	// only while its load or start runs (a failed one leaves it NOT_LOADED)
	private static boolean isActive(BDJAppProxy proxy) {
		// Worked through: no context means inactive; state 1 means inactive; state 2 is active
		// only from TRANSITION_LOADING on; any other state is active.
		return (null != proxy.getXletContext()) && (1 != proxy.getState()) && ((2 != proxy.getState())
				|| (proxy.getTransitionState() >= XletRunnerContext.TRANSITION_LOADING));
	}

	private static void releaseIfDestroyed(BDJAppProxy proxy) {
		if (1 == proxy.getState()) {
			proxy.release();
		}
	}

	private static AppID[] getAppIDs(int title) {
		// A title with no apps gives an empty array, so callers loop without a null check.
		AppID[] appIDs = AppsDatabaseHelper.getAvailableAppIDs(title);
		return (null == appIDs) ? new AppID[0] : appIDs;
	}

	/**
	 * Destroys, waits for and releases every app that the checker chooses
	 * (and releases the chosen ones that are destroyed already).
	 */
	private void exitApps(ExitChecker checker) {
		BDJAppProxy[] proxies = getProxies();
		for (int i = 0; i < proxies.length; i++) {
			BDJAppProxy proxy = proxies[i];
			// Proxies without an XletContext are never chosen.
			if ((null != proxy.getXletContext()) && checker.check(proxy)) {
				if (DEBUG) {
					BDJTrace.info("exit " + proxy);
				}
				// A proxy already in state 1 is not destroyed again, but it is still released.
				if (1 != proxy.getState()) {
					proxy.destroyBDJApp(true);
				}
				proxy.release();
			}
		}
	}
}
