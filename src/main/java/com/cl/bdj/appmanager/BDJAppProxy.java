/*
 * Manages the life cycle of one BD-J application, identified by an organisation ID and an
 * application ID read through AppsDatabaseHelper. Load, init, start, pause, resume and destroy
 * commands are synchronized on the proxy. Each one waits briefly for the runner's previous command
 * and checks the integer state in m_appState. It then either hands the command to a BDJAppRunner
 * on its own thread, or reports a forced state event without changing the state. The runner,
 * thread group, xlet context and runner context for one load live in a single
 * AppProxyRuntimeState, which loadResources creates and release tears down. State changes reach
 * AppStateChangeEventListeners through stateTransition, and the vm* methods suspend or resume the
 * threads of the app's thread group.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.event.EventManager;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.jar.JarPath;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.security.SignatureBlockFile;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.PortingHelper;
import com.cl.bdj.util.URLUtil;
import com.cl.bdj.xml.BDJXMLHandler;
import com.cl.bdj.xml.XMLInformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;

/**
 * State values are plain ints. The code treats 2 as not loaded (the initial value, restored by
 * release) and 1 as destroyed. It uses 5, 0 and 3 as the targets it reports for load, start or
 * resume, and pause requests.
 */
final class BDJAppProxy implements XletCommandInterface
{

    /**
     * Holds everything created for one load of the app. loadResources builds a fresh instance and
     * release() discards it, so a null m_appProxyRuntimeState means there is currently no runner,
     * thread group or context.
     */
    private class AppProxyRuntimeState
    {

        BDJAppRunner appRunner;
        Object appStateLock = new Object();
        final boolean hasReleased = false;
        /**
         * Set after the first startXlet call on this instance; startBDJApp checks it so one load
         * starts the xlet at most once.
         */
        boolean hasStarted;
        /**
         * Computed from the application ID alone in securityCheckProcess and reported by
         * isAppSigned.
         */
        boolean isAppSigned;
        /**
         * Runner thread created in initXletThread; forceReleaseThread checks whether it is still
         * alive.
         */
        Thread mainThread;
        /**
         * Stored by startBDJApp just before startXlet, returned by getParameters and reused by
         * resumeRequest.
         */
        String parameters[];
        XletRunnerContext runnerContext;
        BDJThreadGroup threadGroup;
        MainXletContext xletContext;

        /**
         * Releases in order: runner first, then runner context, then the thread group. The group's
         * ThreadMonitor registration is removed under the same registry test that added it in
         * loadResources. Each object is null-checked because forceReleaseThread and
         * releaseResources may already have released and cleared the runner and runner context.
         */
        public void release()
        {
            if (null != appRunner)
            {
                appRunner.release();
            }
            appRunner = null;
            parameters = null;
            if (null != runnerContext)
            {
                runnerContext.release();
            }
            if (null != threadGroup)
            {
                threadGroup.dispose();
                // closeThreadMonitor defaults to 1, so thread monitoring is only registered, and
                // later removed, when the registry sets it to 0.
                if (0 == CUtil.getRegistryInt("closeThreadMonitor", 1))
                {
                    ThreadMonitor.getInstance().removeMonitor(threadGroup);
                }
            }
            threadGroup = null;
            runnerContext = null;
            xletContext = null;
        }

        private AppProxyRuntimeState()
        {
            appRunner = null;
            mainThread = null;
            hasStarted = false;
            isAppSigned = false;
            parameters = null;
            xletContext = null;
            runnerContext = null;
            threadGroup = null;
        }

    }

    /**
     * Listener container whose iterate delivers one AppStateChangeEvent to one
     * AppStateChangeEventListener.
     */
    private static final class StateChangeListenerContainer extends BDJListenerContainer
    {

        public void iterate(EventListener listener, Object eventObject)
        {
            // Type mismatches are only traced; the casts below still run, so a wrong type ends in
            // a ClassCastException thrown from this method.
            if (!(eventObject instanceof AppStateChangeEvent))
            {
                BDJTrace.error((new StringBuffer()).append("event object: ").append(eventObject).append("is not an instance of AppStateChangeEvent").toString());
            }
            if (!(listener instanceof AppStateChangeEventListener))
            {
                BDJTrace.error((new StringBuffer()).append("listener object: ").append(eventObject).append("is not an instance of AppStateChangeEventListener").toString());
            }
            ((AppStateChangeEventListener)listener).stateChange((AppStateChangeEvent)eventObject);
        }

        private StateChangeListenerContainer()
        {
        }

    }


    /**
     * Read once during class initialisation, so later changes to the trace setting do not affect
     * messages guarded by DEBUG.
     */
    private static final boolean DEBUG = RegistryHelper.isTraceAppManager();
    private final int m_XletOrgID;
    private AppID m_creator;

    private final int m_appID;// AID
    /**
     * Jar entry paths reported unsigned by JarAuthenication.extractJar. It is cleared at each
     * loadResources, and every read and write synchronizes on the set itself rather than on the
     * proxy.
     */
    private final HashSet m_UnsignedFileSet = new HashSet();
    /**
     * Binding read from the database; startBDJApp logs a value of 0 as disc-unbound.
     */
    private int m_appBinding;

    /**
     * Current state code, starting at 2. It is written only through setAppState, by
     * stateTransition and release, both under m_appStateLock.
     */
    private int m_appState;

    /**
     * Jar classpath built from the cache base, the app base directory and the classpath extension;
     * updateBDJApp replaces it.
     */
    private JarPath m_appClasspath[];

    private final StateChangeListenerContainer m_listenerContainer;

    private AppProxyRuntimeState m_appProxyRuntimeState;

    /**
     * Guards writes to m_appState and the clearing of m_appProxyRuntimeState in release.
     */
    private Object m_appStateLock;

    private String m_baseDirectory;

    private final String m_classname;  //DVB-J  App class

    /**
     * Only reads database values. No runtime state, threads or context exist until a load, init or
     * start command calls loadResources.
     */
    BDJAppProxy(int xletOrgID, int appID)
    {
        m_appProxyRuntimeState = null;
        m_appState = 2;
        m_appStateLock = new Object();
        m_listenerContainer = new StateChangeListenerContainer();
        m_creator = null;
        m_XletOrgID = xletOrgID;
        m_appID = appID;
        String appCacheBase = AppsDatabaseHelper.getAppCacheBase();
        m_baseDirectory = AppsDatabaseHelper.getAppBaseDirectory(m_XletOrgID, m_appID);

        String appClasspathExt = AppsDatabaseHelper.getAppClasspathExt(m_XletOrgID, m_appID);
        m_appClasspath = BDJAppUtil.getAppClasspath(appCacheBase, m_baseDirectory, appClasspathExt);

        m_classname = AppsDatabaseHelper.getAppClassname(this.m_XletOrgID, this.m_appID);
        m_appBinding = AppsDatabaseHelper.getAppBinding(this.m_XletOrgID, this.m_appID);
    }

    public void addAppStateChangeEventListener(AppStateChangeEventListener appstatechangeeventlistener)
    {
        m_listenerContainer.put(appstatechangeeventlistener);
    }

    // 异步API: 调用destroyXlet()接口销毁应用
    public synchronized void destroyBDJApp(boolean immediate)
    {
        // A non-null current context means the caller runs inside an app's context rather than the
        // global one; BDJAssert is the only check made here.
        if (null != MainXletContext.getCurrentContext())
        {
            BDJAssert.doAssert(false, "this function must be called from the global context");
        }

        // Gives an existing runner up to 1000 ms to finish its previous command; on timeout the
        // destroy proceeds anyway.
        waitForPreviousCommandCompletion(1000);

        int nCurrentState = getState();
        // Nothing was ever loaded. stateTransition sees a null runtime state, so m_appState stays
        // 2 while listeners still receive an unforced 2 -> 1 event.
        if ((nCurrentState == 2) && (null == m_appProxyRuntimeState))
        {
            if (RegistryHelper.isTraceAppManager())
            {
                BDJTrace.info("destroyBDJApp -- the app is not loaded");
            }

            stateTransition(nCurrentState, 1, false);
            return;
        }

        if (nCurrentState != 1)
        {
            boolean destroyed = false;
            // Immediate destroy is completed here: the proxy waits up to 5000 ms for the runner,
            // then records state 1 itself.
            if (immediate)
            {
                boolean immediateDestroyed = m_appProxyRuntimeState.appRunner.destroyXlet(immediate, nCurrentState, null);
                m_appProxyRuntimeState.appRunner.waitForCompletion(5000);
                stateTransition(nCurrentState, 1, false);
                destroyed = immediateDestroyed;
            }
            else
            {
                // Non-immediate destroy returns without changing state here; the notify info
                // travels to the runner with the request.
                BDJAppNotifyInfo appNotifyInfo = new BDJAppNotifyInfo(this);
                destroyed = m_appProxyRuntimeState.appRunner.destroyXlet(immediate, nCurrentState, appNotifyInfo);
            }

            // Clears the focused component whenever a destroy was issued, whether or not
            // destroyXlet reported success.
            EventManager.getInstance().setFocusedComponent(null);

            if (!destroyed)
            {
                BDJTrace.error("destroyXlet() failed");
            }

        }
        else
        {
            BDJTrace.info("[BDJAppProxy]destroyBDJApp -- the app is already destroyed");
            // Already destroyed: a forced 1 -> 1 event is sent and the state is left as it is.
            stateTransition(nCurrentState, 1, true);
        }

    }

    public int getAID()
    {
        return m_appID;
    }


    public int getAppBinding()
    {
        return m_appBinding;
    }

    /**
     * Delegates to the current runner; returns null with an error trace when no runtime state
     * exists.
     */
    public ClassLoader getClassLoader()
    {
        if (null == m_appProxyRuntimeState)
        {
            BDJTrace.error("AppProxy runtime state object == null");
            return null;
        }
        else
        {
            return m_appProxyRuntimeState.appRunner.getClassLoader();
        }
    }

    public String getMainClassname()
    {
        return m_classname;
    }

    public int getXletOrgID()
    {
        return m_XletOrgID;
    }

    /**
     * Returns the array stored by the last startBDJApp of this load, or null.
     */
    public String[] getParameters()
    {
        if (null == m_appProxyRuntimeState)
        {
            BDJTrace.error("AppProxy runtime state object == null");
            return null;
        }
        else
        {
            return m_appProxyRuntimeState.parameters;
        }
    }

    public int getState()
    {

        return m_appState;

    }

    public BDJThreadGroup getThreadGroup()
    {
        if (null == m_appProxyRuntimeState)
        {
            BDJTrace.error("AppProxy runtime state object == null");
            return null;
        }
        else
        {
            return m_appProxyRuntimeState.threadGroup;
        }
    }

    /**
     * transitionState is updated by stateTransition together with m_appState; without a runner
     * context the method falls back to m_appState.
     */
    public int getTransitionState()
    {
        if ((null == m_appProxyRuntimeState) || (null == m_appProxyRuntimeState.runnerContext))
        {
            return m_appState;
        }
        else
        {
            return m_appProxyRuntimeState.runnerContext.transitionState;
        }
    }

    public MainXletContext getXletContext()
    {
        if (null == m_appProxyRuntimeState)
        {
            if (DEBUG)
            {
                BDJTrace.error("error, the AppProxy runtime state object is null");
            }
            return null;
        }
        else
        {
            return m_appProxyRuntimeState.xletContext;
        }
    }

    /**
     * Set by setCreator and reset to null by release.
     */
    public AppID getCreator()
    {
        return m_creator;
    }

    public synchronized void initBDJApp()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        // Accepts state 2 with no runtime state, or any state once runtime state exists.
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");

        BDJAppNotifyInfo appNotifyInfo = new BDJAppNotifyInfo(this);
        // From state 2 a fresh runtime state and runner thread are built first; from state 5 the
        // existing runner is reused. Any other state only logs and sends no event.
        if (nCurrentState == 2)
        {
            //初始化xletAppRunner,创建主线程
            loadResources();
            m_appProxyRuntimeState.appRunner.initXlet(nCurrentState, appNotifyInfo);
        }
        else if (nCurrentState == 5)
        {
            m_appProxyRuntimeState.appRunner.initXlet(nCurrentState, appNotifyInfo);
        }
        else
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling initXlet(): ").append(nCurrentState).toString());
        }
    }

    public boolean isAppSigned()
    {
        if (null == m_appProxyRuntimeState)
        {
            BDJTrace.error("AppProxy runtime state object == null");
            return false;
        }
        else
        {
            return m_appProxyRuntimeState.isAppSigned;
        }
    }

    /**
     * Maps database control code 1 to true and 2 to false; any other value is asserted and yields
     * false.
     */
    public boolean isAutoStart()
    {
        int nAppControlCode = AppsDatabaseHelper.getAppControlCode(m_XletOrgID, m_appID);

        if (nAppControlCode == 1)
        {
            return true;
        }
        if (nAppControlCode == 2)
        {
            return false;
        }
        else
        {
            BDJAssert.doAssert(false, "unknown app control code");
            return false;
        }
    }

    /**
     * Exact-string lookup among the paths collected by loadResources; the set is empty before the
     * first load.
     */
    public boolean isUnsignedFile(String path)
    {
        boolean unsigned;
        synchronized (m_UnsignedFileSet)
        {
            unsigned = m_UnsignedFileSet.contains(path);
        }
        return unsigned;


    }

    // 异步接口：加载class资源，load主类,调用loadXlet()接口加载App
    public synchronized void loadBDJApp()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");
        // Any state other than 2 is answered with a forced event toward 5 and no runner call.
        if (nCurrentState != 2)
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling loadXlet(): ").append(nCurrentState).toString());
            stateTransition(nCurrentState, 5, true);
            return;
        }
        if (nCurrentState == 2)
        {
            loadResources();
            BDJAppNotifyInfo appNotifyInfo = new BDJAppNotifyInfo(this);
            m_appProxyRuntimeState.appRunner.loadXlet(nCurrentState, appNotifyInfo);
        }
    }

    // 更新应用的类路径和绑定信息
    public void updateBDJApp()
    {
        // Re-reads the base directory, classpath and binding, then pushes the new classpath into
        // the runner's class loader. It dereferences the runtime state and its runner, so it
        // requires a loaded app.
        String appCacheBase = AppsDatabaseHelper.getAppCacheBase();
        String appClasspathExt = AppsDatabaseHelper.getAppClasspathExt(this.m_XletOrgID, this.m_appID);
        m_baseDirectory = AppsDatabaseHelper.getAppBaseDirectory(this.m_XletOrgID, this.m_appID);
        m_appClasspath = BDJAppUtil.getAppClasspath(appCacheBase, m_baseDirectory, appClasspathExt);
        m_appBinding = AppsDatabaseHelper.getAppBinding(this.m_XletOrgID, this.m_appID);
        m_appProxyRuntimeState.appRunner.updateClassLoader(m_appClasspath);
    }

    /**
     * Finds the permission request file beside the main class and reads it unless its path is in
     * the unsigned set. It installs either the parsed data or an empty XMLInformation in the xlet
     * context, then loads signer info. It needs runtime state with an xlet context.
     */
    public void loadPRFInfo()
    {
        URL prfUrl = getPermissionRequestFileURL();
        byte[] prfBytes = null;
        String prfPath = null;

        if (null != prfUrl)
        {
            // Keeps the entry path after the jar separator so it can be matched against the
            // unsigned set. For example, jar:file:/c/app.jar!/com/a/bluray.Main.perm gives
            // com/a/bluray.Main.perm.
            int fragmentIndex = prfUrl.toString().indexOf("!/");
            prfPath = prfUrl.toString().substring(fragmentIndex + 2);
        }

        synchronized (m_UnsignedFileSet)
        {
            // A PRF listed as unsigned is not read, which leads to the empty XMLInformation branch
            // below.
            if (!m_UnsignedFileSet.contains(prfPath))
            {
                prfBytes = loadPermissionRequestFile(prfUrl);
            }
        }

        if (null != prfBytes)
        {
            // PRF data is installed first and may be replaced by an empty XMLInformation when the
            // organisation check fails.
            m_appProxyRuntimeState.xletContext.setPRFInfo(BDJSecurityUtil.getPermReqFileData(prfBytes));

            BDJXMLHandler bdjxmlhandler = new BDJXMLHandler();
            bdjxmlhandler.parseXMLFile(prfBytes, true);

            // With this workaround flag set, the PRF credentials are accepted without comparing
            // organisation IDs.
            boolean bdfeature = RegistryHelper.isWorkaroundFuturama();
            if (!bdfeature)
            {
                String orgID = bdjxmlhandler.getOrgID();
                // A PRF with no orgId is treated like a missing PRF.
                if (null == orgID)
                {
                    m_appProxyRuntimeState.xletContext.setPRFInfo(new XMLInformation());
                }
                else
                {
                    boolean orgfeature = false;
                    try
                    {
                        // Compares hex forms: drop the first two characters of orgId, strip
                        // leading zeros while keeping at least one digit, and lower-case. Example:
                        // a context org ID whose toHexString is abcd matches orgId 0x0000ABCD,
                        // which becomes 0000ABCD, then ABCD, then abcd. An orgId shorter than two
                        // characters throws here and the match stays false.
                        orgfeature = Integer.toHexString(getXletContext().getXletOrgID()).equals(orgID.substring(2).replaceFirst("^0+(?=.)", "").toLowerCase());
                    }
                    catch (IndexOutOfBoundsException indexoutofboundsexception)
                    {
                        if (DEBUG)
                        {
                            BDJTrace.printStack(indexoutofboundsexception.getStackTrace());
                        }
                    }

                    if (!orgfeature)
                    {
                        m_appProxyRuntimeState.xletContext.setPRFInfo(new XMLInformation());
                    }
                    else
                    {
                        m_appProxyRuntimeState.xletContext.setCredentialInfo(bdjxmlhandler);
                    }
                }
            }
            else
            {
                m_appProxyRuntimeState.xletContext.setCredentialInfo(bdjxmlhandler);
            }
        }
        else
        {
            m_appProxyRuntimeState.xletContext.setPRFInfo(new XMLInformation());
        }

        loadSignerInfo();
    }

    /**
     * Attaches the signature block file only when its subject is valid for this organisation ID. A
     * null path does nothing and any exception is only traced.
     */
    public void loadSignerInfo()
    {
        String signatureBlockFilePath = BDJSecurityUtil.getSignatureBlockFile(m_XletOrgID, m_appID);
        if (null != signatureBlockFilePath)
        {
            try
            {
                SignatureBlockFile signatureblockfile = new SignatureBlockFile(signatureBlockFilePath);
                if (signatureblockfile.IsSubjectValid(m_XletOrgID))
                {
                    m_appProxyRuntimeState.xletContext.setSignerInfo(signatureblockfile);
                }
            }
            catch (Exception exception)
            {
                BDJTrace.printStack(exception.getStackTrace());
            }
        }
    }

    public synchronized void notifyDestroyed()
    {
        // Records state 1 with an unforced event, then release() tears everything down and resets
        // the state to 2. Listeners therefore see the 1, but getState afterwards returns 2. From
        // state 2 the method logs and still releases any runtime state.
        waitForPreviousCommandCompletion(1000);

        int nCurrentState = getState();
        if (nCurrentState == 2)
        {
            BDJTrace.error("wrong app state : NOT_LOADED");
        }
        else
        {
            if (nCurrentState == 1)
            {
                BDJTrace.trace("the app is already destroyed");
            }
            else
            {
                stateTransition(nCurrentState, 1, false);
            }
        }

        if (null != m_appProxyRuntimeState)
        {
            release();
        }
        else
        {
            BDJTrace.trace((new StringBuffer()).append("the BD-J app has already released: ").append(m_classname).toString());
        }

    }

    public synchronized void notifyPaused()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");

        // Only a started app (state 0) moves to 3. Other states are logged and produce no event,
        // unlike pauseBDJApp, which sends a forced one.
        if (getState() != 0)
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling notifyPaused(): ").append(getState()).toString());
            return;
        }
        else
        {
            stateTransition(nCurrentState, 3, false);
            return;
        }
    }

    public synchronized void pauseBDJApp()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");

        if (null != MainXletContext.getCurrentContext())
        {
            BDJAssert.doAssert(false, "this function must be called from the global context");
        }
        // State 0 hands the pause to the runner; anything else gets a forced event toward 3 with
        // no state change.
        if (nCurrentState == 0)
        {
            BDJAppNotifyInfo appNotifyInfo = new BDJAppNotifyInfo(this);
            m_appProxyRuntimeState.appRunner.pauseXlet(nCurrentState, appNotifyInfo);
        }
        else
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling pauseXlet(): ").append(nCurrentState).toString());
            stateTransition(nCurrentState, 3, true);
        }
    }

    /**
     * Runs releaseResources, then in finally clears the runtime state and sets state 2 under
     * m_appStateLock, so a Throwable thrown during teardown still leaves the proxy unloaded. A
     * call without runtime state does nothing. A state other than 1 is logged, but the release
     * continues.
     */
    public synchronized void release()
    {
        if (null == m_appProxyRuntimeState)
        {
            return;
        }
        int nCurrentState = getState();
        if (nCurrentState != 1)
        {
            BDJTrace.error((new StringBuffer()).append("in release(), the app shall be in DESTROYED state, app state: ").append(nCurrentState).toString());
        }
        try
        {
            releaseResources();
        }
        catch (Throwable throwable)
        {
            BDJTrace.printStack(throwable.getStackTrace());
        }
        finally
        {
            synchronized (m_appStateLock)
            {
                m_appProxyRuntimeState.release();
                m_appProxyRuntimeState = null;

                setAppState(2);
            }
        }

        m_creator = null;
    }

    public void removeAppStateChangeEventListener(AppStateChangeEventListener appstatechangeeventlistener)
    {
        m_listenerContainer.remove(appstatechangeeventlistener);
    }

    public synchronized void resumeBDJApp()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");
        if (null != MainXletContext.getCurrentContext())
        {
            BDJAssert.doAssert(false, "this function must be called from the global context");
        }

        // Only state 3 reaches the runner's resumeXlet; other states get a forced event toward 0.
        if (nCurrentState == 3)
        {
            BDJAppNotifyInfo appNotifyInfo = new BDJAppNotifyInfo(this);
            if (!m_appProxyRuntimeState.appRunner.resumeXlet(nCurrentState, appNotifyInfo))
            {
                BDJTrace.error("startXlet() failed");
            }
        }
        else
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling resumeXlet(): ").append(nCurrentState).toString());
            stateTransition(nCurrentState, 0, true);
        }
    }

    /**
     * Reuses the parameters from the earlier start.
     */
    public synchronized void resumeRequest()
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");

        if (nCurrentState == 3)
        {
            // startBDJApp synchronizes on the same monitor this thread already holds, so the
            // nested call does not block. Because hasStarted stays true after the first start, a
            // paused app that already started takes the forced-event branch there instead of
            // calling startXlet.
            startBDJApp(m_appProxyRuntimeState.parameters);
        }
        else
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling resumeRequest(): ").append(getState()).toString());
        }
    }

    // 异步接口：启动Xlet:调用startXlet()接口启动应用
    public synchronized void startBDJApp(String parameters[])
    {
        waitForPreviousCommandCompletion(1000);
        int nCurrentState = getState();
        BDJAssert.doAssert((nCurrentState == 2) || (null != m_appProxyRuntimeState), "wrong app state!!");
        if (MainXletContext.getCurrentContext() != null)
        {
            BDJAssert.doAssert(false, "this function must be called from the global context");
        }

        BDJAppNotifyInfo bdjappnotifyinfo = new BDJAppNotifyInfo(this);
        // Each branch that calls startXlet stores the parameters first, so getParameters returns
        // them, and sets hasStarted afterwards. From state 2, loadResources runs only when no
        // runtime state exists yet.
        if (nCurrentState == 2)
        {
            //加载资源并创建运行线程
            if (null == m_appProxyRuntimeState)
            {
                loadResources();
            }
            if ((null != m_appProxyRuntimeState) && !m_appProxyRuntimeState.hasStarted)
            {
                m_appProxyRuntimeState.parameters = parameters;
                m_appProxyRuntimeState.appRunner.startXlet(nCurrentState, bdjappnotifyinfo);
                m_appProxyRuntimeState.hasStarted = true;
            }
        }
        else if (nCurrentState == 5)
        {
            if ((null != m_appProxyRuntimeState) && !m_appProxyRuntimeState.hasStarted)
            {
                m_appProxyRuntimeState.parameters = parameters;
                m_appProxyRuntimeState.appRunner.startXlet(nCurrentState, bdjappnotifyinfo);
                m_appProxyRuntimeState.hasStarted = true;
            }
        }
        else if (nCurrentState == 3)
        {
            if ((null != m_appProxyRuntimeState) && !m_appProxyRuntimeState.hasStarted)
            {
                m_appProxyRuntimeState.parameters = parameters;
                m_appProxyRuntimeState.appRunner.startXlet(nCurrentState, bdjappnotifyinfo);
                m_appProxyRuntimeState.hasStarted = true;
            }
            else
            {
                stateTransition(nCurrentState, 0, true);
            }
        }
        else if (nCurrentState == 0)
        {
            // Already started or destroyed: a forced event toward 0, with the state unchanged.
            stateTransition(nCurrentState, 0, true);
        }
        else if (nCurrentState == 1)
        {
            BDJTrace.trace("startBDJApp -- this app is already destroyed");
            stateTransition(nCurrentState, 0, true);
        }
        else
        {
            BDJTrace.error((new StringBuffer()).append("wrong app state when calling startXlet(): ").append(nCurrentState).toString());
            stateTransition(nCurrentState, 0, true);
        }

        if (RegistryHelper.isLogBDFeature())
        {
            // A binding of 0 is logged as disc-unbound when BD feature logging is on.
            if (0 == m_appBinding)
            {
                CUtil.outputDebugString((new StringBuffer()).append("[LogBDFeature] Start Xlet:").append(m_classname).append(", Type is Disc-unbound!\n").toString());
            }
        }

    }

    // 改变Xlet的状态，有些事件不能改变状态
    public void stateTransition(int fromState, int toState, boolean forceStateChange)
    {
        // An unforced change updates both m_appState and the runner context's transitionState. A
        // forced change updates nothing and only reports. An event carrying the forced flag is
        // sent either way, even when the runtime state is null. Example: stateTransition(3, 0,
        // true) leaves the state at 3 and notifies listeners of 3 -> 0 with forced set.
        synchronized (m_appStateLock)
        {
            if (null == m_appProxyRuntimeState)
            {
                if (DEBUG)
                {
                    BDJTrace.info("Application has been released!");
                }
            }

            String appState = "failed";
            if (null != m_appProxyRuntimeState)
            {
                if (!forceStateChange)
                {
                    // 改变App的状态
                    setAppState(toState);
                    m_appProxyRuntimeState.runnerContext.transitionState = toState;
                    appState = "succeeded";
                }
            }
            if (DEBUG)
            {
                BDJTrace.info((new StringBuffer()).append("state change ").append(appState).append(" : ").append(this).append(", ").append(fromState).append(" -> ").append(toState).toString());
            }

            // Sent while m_appStateLock is still held, so listeners run inside that lock.
            sendStateChangeEvent(fromState, toState, forceStateChange);
        }
    }

    public void setCreator(AppID appid)
    {
        m_creator = appid;
    }

    public String toString()
    {
        return (new StringBuffer()).append("BDJAppProxy (").append(m_XletOrgID).append(", ").append(m_appID).append(", ").append(m_classname).append(")").toString();
    }

    // 等待各线程的本地锁释放，为暂停线程组做准备
    public void vmPrepareSuspendApp()
    {
        // The field is read once into a local, so a release that clears m_appProxyRuntimeState
        // meanwhile cannot turn it null halfway through this unsynchronized method.
        AppProxyRuntimeState runtimeState = m_appProxyRuntimeState;
        if (null == runtimeState)
        {
            if (DEBUG)
            {
                BDJTrace.trace("the AppProxy runtime state object is null, the app may be not loaded");
            }
            return;
        }

        BDJThreadGroup bdjthreadgroup = runtimeState.threadGroup;
        if (null == bdjthreadgroup)
        {
            if (DEBUG)
            {
                BDJTrace.info("Thread group is null, Runtime state has been destroyed!");
            }
            return;
        }
        //获取活动线程
        Thread threads[] = new Thread[bdjthreadgroup.activeCount()];
        // enumerate fills a snapshot sized by activeCount. Slots it leaves empty stay null and are
        // skipped, and threads started afterwards are not visited.
        bdjthreadgroup.enumerate(threads);
        MainXletContext mainXletContext = runtimeState.xletContext;
        if (null == mainXletContext)
        {
            if (DEBUG)
            {
                BDJTrace.info("Xlet context is null, Runtime state has been destroyed!");
            }
            return;
        }
        Object lockMapLock = mainXletContext.getXletNativeLockMapLock();

        synchronized (lockMapLock)
        {
            for (int i = 0; i < threads.length; i++)
            {
                Thread thread = threads[i];
                if (thread != null && thread.isAlive())
                {
                    // Entering and at once leaving each thread's native lock waits until any
                    // current holder releases it. The lock map lock is held across the whole loop.
                    Object nativeLock = mainXletContext.getXletNativeLock(thread, true);

                    synchronized (nativeLock)
                    {
                    }
                }
            }

        }
    }

    // resume the thread group for the application.
    public void vmResumeApp()
    {
        // Takes a local copy for the same reason as vmPrepareSuspendApp. Throwables from the
        // recursive resume are caught and traced, so callers such as releaseResources continue.
        AppProxyRuntimeState runtimeState = m_appProxyRuntimeState;
        if (null == runtimeState)
        {
            if (DEBUG)
            {
                BDJTrace.trace("the AppProxy runtime state object is null, the app may be not loaded");
            }
            return;
        }

        try
        {
            resumeThreadGroup(runtimeState.threadGroup);
        }
        catch (Throwable throwable)
        {
            BDJTrace.trace("resumeThreadGroup() throws an exception");
            BDJTrace.printStack(throwable.getStackTrace());
            return;
        }
    }

    // suspend the thread group for the application.
    public void vmSuspendApp()
    {
        // Takes a local copy of the runtime state for the same reason as vmPrepareSuspendApp.
        AppProxyRuntimeState runtimeState = m_appProxyRuntimeState;
        if (null == runtimeState)
        {
            if (DEBUG)
            {
                BDJTrace.trace("the AppProxy runtime state object is null, the app may be not loaded");
            }
            return;
        }
        //暂停线程组
        BDJThreadGroup bdjthreadgroup = runtimeState.threadGroup;

        if (null == bdjthreadgroup)
        {
            if (DEBUG)
            {
                BDJTrace.info("Thread group is null, Runtime state has been destroyed!");
            }
            return;
        }
        Thread threads[] = new Thread[bdjthreadgroup.activeCount()];
        bdjthreadgroup.enumerate(threads);
        MainXletContext mainXletContext = runtimeState.xletContext;

        if (null == mainXletContext)
        {
            if (DEBUG)
            {
                BDJTrace.info("Xlet context is null, Runtime state has been destroyed!");
            }
            return;
        }

        Object xletnativelockmaplock = mainXletContext.getXletNativeLockMapLock();

        synchronized (xletnativelockmaplock)
        {
            for (int i = 0; i < threads.length; i++)
            {
                Thread thread = threads[i];
                if (thread != null && thread.isAlive())
                {
                    Object nativeLock = mainXletContext.getXletNativeLock(thread, true);

                    // Each thread is suspended while this method holds that thread's native lock.
                    // A thread inside a section holding the lock therefore finishes it before
                    // suspension.
                    synchronized (nativeLock)
                    {
                        PortingHelper.getInstance().suspendThread(thread);
                    }
                }
            }
        }

    }

    // recompute the record number to run.
    private final void debugGEM100(String jarCachePath)
    {
        // Rewrites scenario.txt in the jar cache directory, keeping every line except ACTIVE lines
        // outside a registry-chosen range; the unfiltered file is kept as scenario_ori.txt.
        // Without scenario.txt it does nothing.
        File file = new File((new StringBuffer()).append(jarCachePath).append(File.separator).append("scenario.txt").toString());
        if (!file.exists())
        {
            return;
        }
        // GEMStart is clamped to 1..1447, GEMEnd defaults to 1447, and a start above the end
        // becomes 1447. Example: GEMStart 3 with GEMEnd 5 keeps only the third, fourth and fifth
        // ACTIVE lines.
        int start = CUtil.getRegistryInt("GEMStart", 1);
        if (start < 1 || start > 1447)
        {
            start = 1;
        }
        int end = CUtil.getRegistryInt("GEMEnd", 1447);
        if (start > end || start > 1447)
        {
            start = 1447;
        }
        File originalFile = new File((new StringBuffer()).append(jarCachePath).append(File.separator).append("scenario_ori.txt").toString());
        file.renameTo(originalFile);
        try
        {
            BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter((new StringBuffer()).append(jarCachePath).append(File.separator).append("scenario.txt").toString()));
            BufferedReader bufferedreader = new BufferedReader(new FileReader((new StringBuffer()).append(jarCachePath).append(File.separator).append("scenario_ori.txt").toString()));
            String line = null;
            int activeCount = 0;
            while ((line = bufferedreader.readLine()) != null)
            {
                // Only lines ending in ACTIVE are counted and filtered; all other lines are copied
                // through.
                if (line.endsWith("ACTIVE"))
                {
                    activeCount++;
                    if (start > activeCount || activeCount > end)
                    {
                        continue;
                    }
                }
                bufferedwriter.write((new StringBuffer()).append(line).append("\n").toString());
            }
            bufferedreader.close();
            bufferedwriter.close();
        }
        catch (IOException ioexception)
        {
            BDJTrace.printStack(ioexception.getStackTrace());
        }
    }

    //强制销毁线程
    private void forceReleaseThread()
    {
        // Releases the runner, then gives the app's threads a shared 1000 ms to end on their own.
        // It stops the ones still alive through PortingHelper and waits a further shared 300 ms.
        // It needs runtime state with mainThread, appRunner and threadGroup set.
        if (m_appProxyRuntimeState.mainThread.isAlive())
        {
            if (DEBUG)
            {
                BDJTrace.trace((new StringBuffer()).append("the runner thread is still active: ").append(m_appProxyRuntimeState.mainThread).toString());
            }
        }

        m_appProxyRuntimeState.appRunner.release();
        m_appProxyRuntimeState.appRunner = null;
        int activeCount = m_appProxyRuntimeState.threadGroup.activeCount();
        Thread threads[] = new Thread[activeCount];
        m_appProxyRuntimeState.threadGroup.enumerate(threads);

        long joinDeadline = System.currentTimeMillis() + 1000L;
        for (int j = 0; j < threads.length; j++)
        {
            Thread thread = threads[j];
            if (thread != null && thread.isAlive())
            {
                // Each join waits only for what remains of the shared deadline, and at least 1 ms,
                // since join(0) would wait without limit. Example: if the first thread takes 800
                // ms, the next join waits at most about 200 ms.
                long timeout = Math.max(1L, joinDeadline - System.currentTimeMillis());
                try
                {
                    thread.join(timeout);
                }
                catch (InterruptedException interruptedexception)
                {
                    BDJTrace.printStack(interruptedexception.getStackTrace());
                }
            }
        }

        for (int j = 0; j < threads.length; j++)
        {
            Thread thread = threads[j];
            if (thread != null && thread.isAlive())
            {
                PortingHelper.getInstance().stopThread(thread);
            }
        }

        long stopDeadline = System.currentTimeMillis() + 300L;
        for (int k = 0; k < threads.length; k++)
        {
            Thread thread1 = threads[k];
            if (thread1 != null && thread1.isAlive())
            {
                long timeout = Math.max(1L, stopDeadline - System.currentTimeMillis());
                try
                {
                    thread1.join(timeout);
                }
                catch (InterruptedException interruptedexception1)
                {
                    BDJTrace.printStack(interruptedexception1.getStackTrace());
                }
            }
        }

    }

    // 在主类所在包目录查找bluray./dvb.前缀的.perm权限请求文件
    private URL getPermissionRequestFileURL()
    {
        // Probes classpath entries one at a time with a single-URL class loader, looking for
        // bluray.<Name>.perm and then dvb.<Name>.perm in the main class's package directory. It
        // stops at the first entry that holds the main class file and returns the PRF URL found
        // there, possibly null. If no entry holds the class, the result comes from the last entry
        // probed.
        URL urls[] = new URL[1];
        URL url = null;
        for (int i = 0; i < m_appClasspath.length; i++)
        {
            try
            {
                urls[0] = m_appClasspath[i].getCompleteURL();
            }
            catch (MalformedURLException malformedurlexception)
            {
                BDJTrace.error((new StringBuffer()).append("in getPermissionRequestFileURL() caught MalformedURLException exception, msg:").append(malformedurlexception.getMessage()).toString());
                BDJTrace.printStack(malformedurlexception.getStackTrace());
            }
            URLClassLoader urlclassloader = new URLClassLoader(urls);
            String classPath = AppsDatabaseHelper.getAppClassname(m_XletOrgID, m_appID).replace('.', '/');
            int lastSlash = classPath.lastIndexOf('/');
            // Example: com.a.Main gives package path com/a/ and name Main, so the candidates are
            // com/a/bluray.Main.perm and com/a/dvb.Main.perm. A class without a package has
            // lastSlash -1, an empty package path and the full name.
            String packagePath = classPath.substring(0, lastSlash + 1);
            String simpleName = classPath.substring(lastSlash + 1);
            String blurayPermPath = (new StringBuffer()).append(packagePath).append("bluray.").append(simpleName).append(".perm").toString();
            String dvbPermPath = (new StringBuffer()).append(packagePath).append("dvb.").append(simpleName).append(".perm").toString();
            String classFilePath = (new StringBuffer()).append(packagePath).append(simpleName).append(".class").toString();
            url = urlclassloader.findResource(blurayPermPath);
            if (null == url)
            {
                url = urlclassloader.findResource(dvbPermPath);
            }
            URL classUrl = urlclassloader.findResource(classFilePath);
            if (classUrl != null)
            {
                break;
            }
        }

        return url;
    }

    //初始化，创建主线程并启动线程
    private void initXletThread()
    {
        // The runner thread is non-daemon and belongs to the app's thread group, so suspend,
        // resume and forced release reach it with the app's other threads. The runner context must
        // be filled in first, because the runner is built from it.
        m_appProxyRuntimeState.appRunner = new BDJAppRunner(m_appProxyRuntimeState.runnerContext);
        m_appProxyRuntimeState.mainThread = new Thread(m_appProxyRuntimeState.threadGroup, m_appProxyRuntimeState.appRunner, (new StringBuffer()).append("XletRunnerThread-").append(m_classname).toString());
        m_appProxyRuntimeState.mainThread.setDaemon(false);
        m_appProxyRuntimeState.mainThread.start();
    }

    /**
     * Returns the complete PRF bytes, or null for a null URL or an IOException.
     */
    private byte[] loadPermissionRequestFile(URL url)
    {
        byte fileBytes[] = null;
        if (null != url)
        {
            try
            {
                java.net.URLConnection urlconnection = url.openConnection();
                InputStream inputstream = urlconnection.getInputStream();
                fileBytes = URLUtil.readBytes(inputstream);
                inputstream.close();
            }
            catch (IOException ioexception)
            {
                BDJTrace.printStack(ioexception.getStackTrace());
            }
        }
        return fileBytes;
    }

    // 加载resources
    private void loadResources()
    {
        // Builds a fresh runtime state. It extracts and checks each classpath jar and collects
        // accessible paths and unsigned files. It then creates the xlet context, thread group and
        // runner context, and starts the runner thread last. The unsigned set is reset first, so
        // it holds only files from this load.
        m_UnsignedFileSet.clear();
        m_appProxyRuntimeState = new AppProxyRuntimeState();

        ArrayList accessiblePaths = new ArrayList();

        String appJarCacheBase = AppsDatabaseHelper.getAppJarCacheBase(getXletOrgID(), getAID());
        for (int i = 0; i < m_appClasspath.length; i++)
        {
            // Each jar gets its own cache directory, the jar cache base followed by its jar ID;
            // releaseResources deletes the same directories.
            String jarCachePath = (new StringBuffer()).append(appJarCacheBase).append(m_appClasspath[i].getJarID()).toString();
            HashSet unsignedFiles = securityCheckProcess(m_appClasspath[i], jarCachePath);
            // A null result from the security check leaves this entry out of the accessible paths
            // and adds no unsigned files.
            if (null != unsignedFiles)
            {
                accessiblePaths.add((new StringBuffer()).append("file://").append(jarCachePath).append(m_appClasspath[i].getClassPath()).toString());
                accessiblePaths.add(m_appClasspath[i].getCompletePath());

                synchronized (m_UnsignedFileSet)
                {
                    m_UnsignedFileSet.addAll(unsignedFiles);
                }
            }
            if (RegistryHelper.isDebugGEM100())
            {
                debugGEM100(jarCachePath);
            }
        }

        if (DEBUG)
        {
            BDJTrace.info((new StringBuffer()).append("Start printing class path for application:OID(").append(getXletOrgID()).append("), AID(").append(getAID()).append(")").toString());
            for (int j = 0; j < accessiblePaths.size(); j++)
            {
                BDJTrace.info((new StringBuffer()).append("ClassPath<").append(j).append(">:").append(accessiblePaths.get(j)).toString());
            }

        }
        // The xlet context must exist before the thread group, which is constructed with it.
        m_appProxyRuntimeState.xletContext = new MainXletContext(this);

        // 以BaseThreadGroup为父创建应用的ThreadGroup
        ThreadGroup threadgroup = MainXletContext.getBaseThreadGroup();
        m_appProxyRuntimeState.threadGroup = new BDJThreadGroup(threadgroup, (new StringBuffer()).append("BDJThreadGroup-").append(m_classname).toString(), m_appProxyRuntimeState.xletContext);

        // ThreadMonitor是否关闭
        if (0 == CUtil.getRegistryInt("closeThreadMonitor", 1))
        {
            ThreadMonitor.getInstance().addMonitor(m_appProxyRuntimeState.threadGroup);
        }
        // Caps the priority of threads later created in the app's group at 5.
        m_appProxyRuntimeState.threadGroup.setMaxPriority(5);
        m_appProxyRuntimeState.runnerContext = new XletRunnerContext();

        //创建一个事件消息队列
        m_appProxyRuntimeState.xletContext.initEventQueue();

        // These runner context fields are set before initXletThread passes the runner context to
        // the new BDJAppRunner.
        m_appProxyRuntimeState.runnerContext.classRoot = m_appClasspath;
        m_appProxyRuntimeState.xletContext.initAccessiblePaths((String[]) accessiblePaths.toArray(new String[0]));
        m_appProxyRuntimeState.runnerContext.className = m_classname;
        m_appProxyRuntimeState.runnerContext.xletContext = m_appProxyRuntimeState.xletContext;

        // 初始化主线程
        initXletThread();
    }

    // 解除xlet上下文,停止eventQueue
    private void releaseResources()
    {
        // resume the thread group for the application if necessary.
        vmResumeApp();

        // With the threads resumed above, the event queue, IXC thread and runner are shut down
        // before forceReleaseThread joins and stops what remains. A thread left suspended could
        // not end within those joins.
        m_appProxyRuntimeState.xletContext.stopEventQueue();
        // 停止IXC线程
        m_appProxyRuntimeState.xletContext.killIxcThread();

        // 强制结束Xlet运行器
        m_appProxyRuntimeState.appRunner.forceExit(500);

        // 释放Xlet上下文
        m_appProxyRuntimeState.xletContext.releaseContext();
        // From here on, vmPrepareSuspendApp and vmSuspendApp find no xlet context and return
        // early.
        m_appProxyRuntimeState.xletContext = null;

        // if there are some threads can not be terminated,just skip them and go to next step.
        forceReleaseThread();

        m_appProxyRuntimeState.runnerContext.release();
        m_appProxyRuntimeState.runnerContext = null;

        // 删除解压的JAR文件
        String appJarCacheBase = AppsDatabaseHelper.getAppJarCacheBase(getXletOrgID(), getAID());
        // Extracted jar directories are deleted only after the app's threads were joined or
        // stopped.
        for (int i = 0; i < m_appClasspath.length; i++)
        {
            String jarCachePath = (new StringBuffer()).append(appJarCacheBase).append(m_appClasspath[i].getJarID()).toString();
            JarAuthenication.deleteExtracted(jarCachePath, getXletOrgID());
        }

    }

    // 递归恢复线程组中的所有线程
    private void resumeThreadGroup(ThreadGroup threadgroup)
    {
        // Resumes every thread of the group, and recursively of its subgroups, reading
        // ThreadGroup's private threads, groups, nthreads and ngroups fields by reflection.
        // Reflection runs between enterMiddleWare and leaveMiddleWare, with finally making sure
        // the leave happens. Any reflection failure is traced and the group is skipped.
        Class threadGroupClass = null;
        try
        {
            threadGroupClass = Class.forName("java.lang.ThreadGroup");
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            BDJTrace.printStack(classnotfoundexception.getStackTrace());
            return;
        }
        BDJSecurityManager.getInstance().enterMiddleWare();

        Thread threads[];
        ThreadGroup groups[];
        int nthreads;
        int ngroups;
        try
        {
            Field threadsField = threadGroupClass.getDeclaredField("threads");
            threadsField.setAccessible(true);
            threads = (Thread[]) threadsField.get(threadgroup);

            Field groupsField = threadGroupClass.getDeclaredField("groups");
            groupsField.setAccessible(true);
            groups = (ThreadGroup[]) groupsField.get(threadgroup);

            Field nthreadsField = threadGroupClass.getDeclaredField("nthreads");
            nthreadsField.setAccessible(true);
            nthreads = ((Integer) nthreadsField.get(threadgroup)).intValue();

            Field ngroupsField = threadGroupClass.getDeclaredField("ngroups");
            ngroupsField.setAccessible(true);
            ngroups = ((Integer) ngroupsField.get(threadgroup)).intValue();
        }
        catch (SecurityException securityexception)
        {
            BDJTrace.printStack(securityexception.getStackTrace());
            return;
        }
        catch (NoSuchFieldException nosuchfieldexception)
        {
            BDJTrace.printStack(nosuchfieldexception.getStackTrace());
            return;
        }
        catch (IllegalArgumentException illegalargumentexception)
        {
            BDJTrace.printStack(illegalargumentexception.getStackTrace());
            return;
        }
        catch (IllegalAccessException illegalaccessexception)
        {
            BDJTrace.printStack(illegalaccessexception.getStackTrace());
            return;
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        int groupCount;
        ThreadGroup groupsCopy[] = null;
        // Threads are resumed under the group's monitor, and child groups are copied there. The
        // recursion runs on the copy after the monitor is released, so no child group is locked
        // while its parent's monitor is held.
        synchronized (threadgroup)
        {
            for (int i = 0; i < nthreads; i++)
            {
                PortingHelper.getInstance().resumeThread(threads[i]);
            }

            groupCount = ngroups;
            if (groups != null)
            {
                groupsCopy = new ThreadGroup[groupCount];
                System.arraycopy(groups, 0, groupsCopy, 0, groupCount);
            }
        }

        for (int k = 0; k < groupCount; k++)
        {
            resumeThreadGroup(groupsCopy[k]);
        }
    }

    // 安全检查
    private HashSet securityCheckProcess(JarPath jarpath, String jarCachePath)
    {
        // Signed status depends only on the application ID, so every jar gets the same value.
        // loadResources uses the returned set as the jar's unsigned files, and a null result
        // excludes the jar.
        m_appProxyRuntimeState.isAppSigned = BDJSecurityUtil.isAppIDSignedRange(m_appID);

        return JarAuthenication.extractJar(jarpath, jarCachePath, m_appProxyRuntimeState.isAppSigned, m_XletOrgID);
    }

    // 使用事件分派系统，传递一个AppStateChangeEvent
    private void sendStateChangeEvent(int fromState, int toState, boolean forced)
    {
        // Listeners are notified only if AppsDatabase returns a proxy for this ID pair; otherwise
        // the change is traced and no event is built.
        AppID appId = new AppID(m_XletOrgID, m_appID);
        AppsDatabase appsDatabase = AppsDatabase.getAppsDatabase();
        AppProxy appProxy = appsDatabase.getAppProxy(appId);
        if (null == appProxy)
        {
            BDJTrace.info((new StringBuffer()).append("App-orgID: ").append(m_XletOrgID).append(", App-appID: ").append(m_appID).append(" => getAppProxy(appID) returns null").toString());
            return;
        }
        AppStateChangeEvent event = new AppStateChangeEvent(appId, fromState, toState, appProxy, forced);
        m_listenerContainer.process(event);
    }

    private void setAppState(int state)
    {
        m_appState = state;
    }

    private boolean waitForPreviousCommandCompletion(int timeout)
    {
        // Waits only when a runner exists; a timeout is traced and the caller carries on. The
        // return value is always false.
        if (null != m_appProxyRuntimeState && null != m_appProxyRuntimeState.appRunner && !m_appProxyRuntimeState.appRunner.waitForCompletion(timeout))
        {
            BDJTrace.error((new StringBuffer()).append("waitForCompletion( ").append(timeout).append(" ) timed out").toString());
        }
        return false;
    }
}
