package com.cl.bdj.titleinfo;

import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.RatingDimension;
import javax.tv.service.ReadPermission;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import org.bluray.net.BDLocator;

public class SIManagerImp extends SIManager {

    /**
     * Return codes of BDJTitleInfoHelper calls: checkRetrieveElement yields CHECK_SUCCESS or
     * DATA_UNAVAIL, getTitleCountFromC yields ERROR on failure, and ERROR is also what a locator's
     * play item id is compared against.
     */
    private static final int CHECK_SUCCESS = 1;
    private static final int DATA_UNAVAIL = -2;
    private static final int ERROR = -1;
    private static final int FIRST_PLAY = 0xFFFF;
    private static final Object InstanceLock = new Object();
    private static SIManagerImp Manager = null;
    private static final int TOP_MENU = 0;

    /**
     * Runs on the BDJ system event queue, so the instance, including its native title queries and
     * monitor start, is built on that queue's thread.
     */
    private static class CreateSIManagerEvent implements BDJSystemEventObject {
        @Override
        public void callEvent() {
            Manager = new SIManagerImp();
        }

        @Override
        public void release() {
        }
    }

    /**
     * Posts the creation event and blocks until it finishes while holding InstanceLock, so
     * concurrent callers wait and only one instance is created; later calls return the cached one.
     */
    public static SIManagerImp getInstance() {
        synchronized (InstanceLock) {
            if (null == Manager) {
                BDJEventQueue.postSystemEvent(new CreateSIManagerEvent()).waitForEventFinish();
            }
        }
        return Manager;
    }

    /**
     * Stops the current instance's monitor thread and clears the reference, so the next
     * getInstance builds a fresh instance that rereads title info.
     */
    public static void release() {
        synchronized (InstanceLock) {
            if (Manager != null) {
                Manager.StopServiceMonitor();
            }
            Manager = null;
        }
    }

    public static void notifyServiceComponentChange(final int titleNumber, final int playlist_id, final int playitem_id) {
        synchronized (InstanceLock) {
            if (null == Manager) {
                return;
            }
        }

        final ServiceDetailsImp service = Manager.getServiceDetail("bd://" + Integer.toHexString(titleNumber));
        if (null == service) {
            if (RegistryHelper.isDebugLogEnabled()) {
                BDJTrace.error("Can't get service info!");
            }
            return;
        }
        Thread nohandler = new Thread(new Runnable() {

            public void run() {
                STNComponentTable tn = BDJTitleInfoHelper.getEachComponentLengthFromC(playitem_id, StringUtil.toZeroPadString(playlist_id, 5));
                service.notifyServiceComponentChange(playlist_id, playitem_id, tn);
            }
        }, "notifyServiceComponentChange");

        nohandler.setDaemon(false);
        nohandler.start();
    }

    /**
     * Compares freshly read first-play and top-menu flags and the title count against
     * m_InnerTitleInfoFlag, adds or removes only the entries that changed, then reinitialises
     * every entry and rebuilds the title array from them. Throws TitleInfoError if the count query
     * returns ERROR.
     */
    public static void updateServiceInfo() {
        synchronized (InstanceLock) {
            if (null == Manager) {
                return;
            }
        }

        int titleexist = FIRST_PLAY;
        // Same layout as m_InnerTitleInfoFlag: first-play presence, top-menu presence, title
        // count.
        int[] TitleInfo = {0,0,0};
        TitleInfo[TitleInfo.length - 1] = BDJTitleInfoHelper.getTitleCountFromC();
        if (ERROR == TitleInfo[TitleInfo.length - 1]) {
            throw new TitleInfoError();
        }
        TitleInfo[titleexist - FIRST_PLAY] = BDJTitleInfoHelper.isTitleExist(FIRST_PLAY) ? 1 : 0;
        int i2 = TOP_MENU;
        // Index 1 holds the top-menu flag.
        TitleInfo[0 + 1] = BDJTitleInfoHelper.isTitleExist(i2) ? 1 : 0;
        // The whole reconciliation runs under the map lock, the same lock filterServices and
        // initServiceInfo take, so readers never see the map, flags and title array out of step.
        synchronized (Manager.m_ServiceDetailsMap) {
            String key = null;
            if (TitleInfo[titleexist - FIRST_PLAY] != Manager.m_InnerTitleInfoFlag[titleexist - FIRST_PLAY]) {
                key = "bd://" + Integer.toHexString(FIRST_PLAY);
                if (0 == TitleInfo[titleexist - FIRST_PLAY]) {
                    Manager.m_ServiceDetailsMap.remove(key);
                } else {
                    Manager.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(FIRST_PLAY));
                }
            }
            if (TitleInfo[0 + 1] != Manager.m_InnerTitleInfoFlag[0 + 1]) {
                key = "bd://" + Integer.toHexString(i2);
                if (0 == TitleInfo[0 + 1]) {
                    Manager.m_ServiceDetailsMap.remove(key);
                } else {
                    Manager.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(i2));
                }
            }

            int i3;
            if (TitleInfo[TitleInfo.length - 1] > Manager.m_InnerTitleInfoFlag[TitleInfo.length - 1]) {
                for (i3 = Manager.m_InnerTitleInfoFlag[TitleInfo.length - 1] + 1; i3 <= TitleInfo[TitleInfo.length - 1]; i3++) {
                    key = "bd://" + Integer.toHexString(i3);
                    Manager.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(i3));
                }
            } else if (TitleInfo[TitleInfo.length - 1] < Manager.m_InnerTitleInfoFlag[TitleInfo.length - 1]) {
                for (i3 = TitleInfo[TitleInfo.length - 1] + 1; i3 <= Manager.m_InnerTitleInfoFlag[TitleInfo.length - 1]; i3++) {
                    key = "bd://" + Integer.toHexString(i3);
                    Manager.m_ServiceDetailsMap.remove(key);
                }
            }
            // Replacing the stored array makes the next call compare against this state.
            Manager.m_InnerTitleInfoFlag = TitleInfo;

            // The title array is rebuilt from the map's values, so its order follows HashMap
            // iteration rather than the first play, top menu, titles order that initServiceInfo
            // produces.
            ArrayList ServiceList = new ArrayList();
            Iterator iter = Manager.m_ServiceDetailsMap.values().iterator();
            while (iter.hasNext()) {
                ServiceDetailsImp temp = (ServiceDetailsImp) iter.next();
                temp.initServiceInfo();
                ServiceList.add(temp.getService());
            }
            Manager.m_aoTitleList = (TitleImp[]) ServiceList.toArray(new TitleImp[0]);
        }
    }

    static boolean s_bIsCancel = false;
    static boolean s_bIsExecute = false;
    /**
     * Titles handed out by filterServices; read and replaced only under the map lock.
     */
    private TitleImp[] m_aoTitleList = null;
    // [0] first play exists, [1] top menu exists, [2] title count
    private int[] m_InnerTitleInfoFlag = {0, 0, 0};
    /**
     * Loop condition of the monitor thread; StopServiceMonitor clears it.
     */
    private boolean m_MonitorService = false;
    /**
     * FIFO queue of pending SIRequestImp objects; it is also the monitor the worker waits on and
     * addRequest notifies.
     */
    private ArrayList m_RequestList = new ArrayList();
    private HashMap m_ServiceDetailsMap = new HashMap();
    private Thread m_ServiceMonitor = null;
    private String m_strPreferLanguage = null;

    protected void finalize() throws Throwable {
        StopServiceMonitor();
        super.finalize();
    }

    /**
     * Title info is read before the monitor starts, so the first queued request already finds the
     * details map filled.
     */
    public SIManagerImp() {
        initServiceInfo();
        StartServiceMonitor();
    }

    /**
     * Called from SIRequestImp's constructors; notifyAll wakes the monitor if it waits on an empty
     * queue. Blocks while the monitor holds the list lock to process a request.
     */
    public void addRequest(SIRequest request) {
        synchronized (m_RequestList) {
            m_RequestList.add(request);
            m_RequestList.notifyAll();
        }
    }

    /**
     * Only a request still in the queue can be cancelled; the removal and the CANCELED callback
     * happen under the list lock, so the monitor cannot take the request meanwhile. Returns false
     * once processing has begun.
     */
    public boolean cancelRequest(SIRequest request) {
        boolean hasRequest = false;
        synchronized (m_RequestList) {
            if (!m_RequestList.contains(request)) {
                return false;
            }
            hasRequest = m_RequestList.remove(request);
            if (hasRequest) {
                ((SIRequestImp) request).notifyFailure(SIRequestFailureType.CANCELED);
            }
            return hasRequest;
        }
    }

    /**
     * A null filter returns every title; otherwise the titles the filter accepts, in array order.
     * Holding the map lock keeps updateServiceInfo from swapping the array mid-scan.
     */
    public ServiceList filterServices(ServiceFilter filter) {
        synchronized (m_ServiceDetailsMap) {
            if (null == filter) {
                return new ServiceListImp(m_aoTitleList);
            }
            Vector vtServices = new Vector();
            int i = 0;
            while (i < m_aoTitleList.length) {
                if (filter.accept(m_aoTitleList[i])) {
                    vtServices.add(m_aoTitleList[i]);
                }
                i++;
            }
            TitleImp[] service = new TitleImp[vtServices.size()];
            vtServices.copyInto(service);
            return new ServiceListImp(service);
        }
    }

    public String getPreferredLanguage() {
        return this.m_strPreferLanguage;
    }

    /**
     * Only the parental lock dimension is known; any other name throws SIException, and a null
     * name throws NullPointerException from equals.
     */
    public RatingDimension getRatingDimension(String name) throws SIException {
        if (name.equals("BD_ROM_PARENTAL_LOCK")) {
            return new RatingDimensionImp("BD_ROM_PARENTAL_LOCK");
        }
        throw new SIException();
    }

    /**
     * Builds a new TitleImp rather than looking one up: the locator's external form is parsed to a
     * BDLocator, read permission is checked, and the playlist id is used when it is 0 or more. A
     * title number of -1 makes the locator invalid.
     */
    public Service getService(Locator locator) throws InvalidLocatorException, NullPointerException {
        if (locator == null) {
            throw new NullPointerException();
        }
        BDLocator oMyLatoctor = null;
        try {
            oMyLatoctor = new BDLocator(locator.toExternalForm());
        } catch (org.davic.net.InvalidLocatorException oException) {
            throw new InvalidLocatorException(locator);
        }
        System.getSecurityManager().checkPermission(new ReadPermission(locator));
        int TitleNum = oMyLatoctor.getTitleNumber();
        int PlaylistNum = oMyLatoctor.getPlayListId();
        if (-1 < TitleNum) {
            if (-1 < PlaylistNum) {
                return new TitleImp(TitleNum, PlaylistNum);
            }
            return new TitleImp(TitleNum);
        }
        throw new InvalidLocatorException(locator);
    }

    public String[] getSupportedDimensions() {
        String[] szDimension = new String[1];
        szDimension[0] = "BD_ROM_PARENTAL_LOCK";
        return szDimension;
    }

    public Transport[] getTransports() {
        Transport[] oTransports = new Transport[1];
        oTransports[0] = new TransportImp("BD_ROM");
        return oTransports;
    }

    public void registerInterest(Locator locator, boolean isNotifyFailure) throws InvalidLocatorException {
        if (locator == null) {
            throw new NullPointerException();
        }
        try {
            // only validates the locator
            new BDLocator(locator.toExternalForm());
        } catch (org.davic.net.InvalidLocatorException oException) {
            // Parse failures are reported as the Java TV InvalidLocatorException; read permission
            // is checked only after parsing succeeds.
            throw new InvalidLocatorException(locator);
        }
        System.getSecurityManager().checkPermission(new ReadPermission(locator));
    }

    /**
     * Queues a REQ_PROGRAM_EVENT request, which processRequest always answers with
     * DATA_UNAVAILABLE on the monitor thread. A BDLocator is used as is; any other locator is
     * reparsed from its external form.
     */
    public SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor) throws InvalidLocatorException {
        if (locator == null) {
            throw new NullPointerException();
        }
        BDLocator oMyLatoctor = null;
        if (locator instanceof BDLocator) {
            oMyLatoctor = (BDLocator) locator;
        } else {
            try {
                oMyLatoctor = new BDLocator(locator.toExternalForm());
            } catch (org.davic.net.InvalidLocatorException oException2) {
                throw new InvalidLocatorException(locator);
            }
        }
        return new SIRequestImp(requestor, oMyLatoctor, 5);
    }

    /**
     * Read permission is checked before parsing here. A title number is required; the request is
     * queued as type 0, REQ_GENERAL, which processRequest routes through its default branch to
     * retrieveSIElementInTitle.
     */
    public SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor) throws InvalidLocatorException, SecurityException {
        if (locator == null) {
            throw new NullPointerException();
        }
        if (requestor == null) {
            throw new NullPointerException();
        }
        System.getSecurityManager().checkPermission(new ReadPermission(locator));
        BDLocator oMyLatoctor = null;
        if (locator instanceof BDLocator) {
            oMyLatoctor = (BDLocator) locator;
        } else {
            try {
                oMyLatoctor = new BDLocator(locator.toExternalForm());
            } catch (org.davic.net.InvalidLocatorException e) {
                throw new InvalidLocatorException(locator);
            }
        }
        if (oMyLatoctor.getTitleNumber() != -1) {
            return new SIRequestImp(requestor, oMyLatoctor, 0);
        }
        throw new InvalidLocatorException(locator);
    }

    public SIRequest retrieveSIElement(Locator locator, SIRequestor requestor) throws InvalidLocatorException, SecurityException {
        if (requestor == null) {
            throw new NullPointerException();
        }
        BDLocator oMyLatoctor = null;
        if (locator instanceof BDLocator) {
            oMyLatoctor = (BDLocator) locator;
        } else {
            try {
                oMyLatoctor = new BDLocator(locator.toExternalForm());
            } catch (org.davic.net.InvalidLocatorException oException2) {
                throw new InvalidLocatorException(locator);
            }
        }

        // For an incompatible playlist the failure is reported at once on the caller's thread and
        // the returned request is never queued, so its cancel always returns false.
        if (!PlayListPlayer.isCompatiblePlaylist(oMyLatoctor.getPlayListId())) {
            requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
            return new SIRequest() {
                public boolean cancel() {
                    return false;
                }
            };
        }
        System.getSecurityManager().checkPermission(new ReadPermission(locator));
        boolean bIsInvailPlayItem = false;
        boolean bIsJar = oMyLatoctor.isJarFileItem();
        boolean bIsMusic = oMyLatoctor.isSoundItem();
        boolean bIsText = oMyLatoctor.isPlayListItem();
        int iTextID = oMyLatoctor.getPlayListId();
        // Jar and sound items are rejected, as is a playlist item whose playlist id is -1;
        // anything else is queued as REQ_SIElEMENT.
        if (bIsJar || bIsMusic) {
            bIsInvailPlayItem = true;
        }
        if (bIsText && -1 == iTextID) {
            bIsInvailPlayItem = true;
        }
        if (bIsInvailPlayItem) {
            throw new InvalidLocatorException(locator);
        }
        return new SIRequestImp(requestor, oMyLatoctor, 1);
    }

    public void setPreferredLanguage(String szPreferredLanguage) {
        this.m_strPreferLanguage = szPreferredLanguage;
    }

    /**
     * Worker loop: under the list lock it waits while the queue is empty, then processes one
     * request and loops. The lock stays held while a request runs, so addRequest and cancelRequest
     * block until it ends. Any Throwable from processing is logged and the loop continues.
     */
    public void StartServiceMonitor() {
        if (null == m_ServiceMonitor) {
            m_ServiceMonitor = new Thread(new Runnable() {
                public void run() {
                    while (SIManagerImp.this.m_MonitorService) {
                        synchronized (SIManagerImp.this.m_RequestList) {
                            if (0 == SIManagerImp.this.m_RequestList.size()) {
                                try {
                                    SIManagerImp.this.m_RequestList.wait();
                                } catch (InterruptedException e) {
                                    BDJTrace.printStack(e.getStackTrace());
                                }
                            }
                            try {
                                SIManagerImp.this.processRequest();
                            } catch (Throwable e2) {
                                BDJTrace.printStack(e2.getStackTrace());
                            }
                        }
                    }
                }
            }, "ServiceMonitor");
        }
        // Set before start so the loop's first check passes.
        this.m_MonitorService = true;
        this.m_ServiceMonitor.setDaemon(false);
        this.m_ServiceMonitor.start();
    }

    /**
     * Clearing the flag before notifying means a waiting worker wakes, handles at most one pending
     * request (none if the queue is empty) and then leaves the loop on its next check.
     */
    public void StopServiceMonitor() {
        this.m_MonitorService = false;
        synchronized (this.m_RequestList) {
            this.m_RequestList.notifyAll();
        }
    }

    /**
     * Returns null when no title has that key.
     */
    private ServiceDetailsImp getServiceDetail(String key) {
        Object TitleDetails = null;
        synchronized (this.m_ServiceDetailsMap) {
            TitleDetails = this.m_ServiceDetailsMap.get(key);
            if (null != TitleDetails) {
                return (ServiceDetailsImp) TitleDetails;
            }
            return null;
        }
    }

    /**
     * Fills the flag array from native queries, then builds the title array in the order first
     * play, top menu, titles 1 to count, adding a details entry only for keys not yet mapped so
     * existing entries survive. For example, count 2 with both special titles present gives titles
     * 0xFFFF, 0, 1, 2. A count of ERROR throws TitleInfoError.
     */
    private void initServiceInfo() {
        synchronized (this.m_ServiceDetailsMap) {
            this.m_InnerTitleInfoFlag[this.m_InnerTitleInfoFlag.length - 1] = BDJTitleInfoHelper.getTitleCountFromC();

            if (ERROR == this.m_InnerTitleInfoFlag[this.m_InnerTitleInfoFlag.length - 1]) {
                throw new TitleInfoError();
            }
            this.m_InnerTitleInfoFlag[FIRST_PLAY - FIRST_PLAY] = BDJTitleInfoHelper.isTitleExist(FIRST_PLAY) ? 1 : 0;
            int i = TOP_MENU;
            this.m_InnerTitleInfoFlag[i + 1] = BDJTitleInfoHelper.isTitleExist(i) ? 1 : 0;
            ArrayList ServiceList = new ArrayList();
            String key = null;
            if (1 == this.m_InnerTitleInfoFlag[FIRST_PLAY - FIRST_PLAY]) {
                ServiceList.add(new TitleImp(FIRST_PLAY));
                key = "bd://" + Integer.toHexString(FIRST_PLAY);
                if (!this.m_ServiceDetailsMap.containsKey(key)) {
                    this.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(FIRST_PLAY));
                }
            }
            if (1 == this.m_InnerTitleInfoFlag[i + 1]) {
                ServiceList.add(new TitleImp(i));
                key = "bd://" + Integer.toHexString(i);
                if (!this.m_ServiceDetailsMap.containsKey(key)) {
                    this.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(i));
                }
            }
            // Titles are numbered from 1, hence i + 1; the loop reuses the variable that held
            // TOP_MENU.
            for (i = 0; i < this.m_InnerTitleInfoFlag[this.m_InnerTitleInfoFlag.length - 1]; i++) {
                ServiceList.add(new TitleImp(i + 1));
                key = "bd://" + Integer.toHexString(i + 1);
                if (!this.m_ServiceDetailsMap.containsKey(key)) {
                    this.m_ServiceDetailsMap.put(key, new ServiceDetailsImp(i + 1));
                }
            }
            this.m_aoTitleList = (TitleImp[]) ServiceList.toArray(new TitleImp[0]);

        }
    }

    /**
     * Takes the oldest request and dispatches by its type. The monitor thread calls this already
     * holding the list lock, which is reentrant; the empty check covers a wake-up from
     * StopServiceMonitor.
     */
    private void processRequest() {
        synchronized (m_RequestList) {
            if (0 == m_RequestList.size()) {
                return;
            }
            SIRequestImp request = (SIRequestImp) m_RequestList.remove(0);
            BDLocator oLocator = request.getRequestLocator();
            switch (request.getRequestType()) {
                case SIRequestImp.REQ_SIElEMENT:
                    // A playlist item locator goes to the play item path; otherwise a locator with
                    // a title number is answered with that title's details.
                    if (oLocator.isPlayListItem()) {
                        retrieveSIElementInPlayItem(request, oLocator);
                    } else {
                        if (oLocator.getTitleNumber() != -1) {
                            retrieveSIElementInTitle(request, oLocator);
                        }
                    }
                    break;
                case SIRequestImp.REQ_SERVICE_COMPONENT:
                    retrieveServiceComponent(request, oLocator.getTitleNumber());
                    break;
                case SIRequestImp.REQ_PROGRAM_EVENT:
                case SIRequestImp.REQ_SERVICE_DESCRIPTION:
                    request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
                    break;
                // Type 0 from retrieveServiceDetails lands here.
                default:
                    retrieveSIElementInTitle(request, oLocator);
                    break;
            }
        }
    }

    /**
     * Chooses the playlist and play item to describe: for a title other than the current one, its
     * default playlist with play item 0; for the current title, the single active player's
     * playlist and play item when that player reports state 600, else the default playlist. Fails
     * with DATA_UNAVAILABLE when no playlist is found or it yields no components.
     */
    private void retrieveServiceComponent(SIRequestImp request, int titleNumber) {
        String playlist = null;
        int playitem = 0;
        if (BDJTitleInfoHelper.getCurrentTitleNumberFromC() != titleNumber) {
            playlist = BDJTitleInfoHelper.getDefaultPlayListOfService(titleNumber);
        } else {
            BasicPlayer[] players = PlayerManager.getInstance().getActivePlayer(1);
            if (null == players || 1 != players.length || 600 != players[0].getState()) {
                playlist = BDJTitleInfoHelper.getDefaultPlayListOfService(titleNumber);
            } else {
                playlist = StringUtil.toZeroPadString(((PlayListPlayer) players[0]).getCurrentLocator(false).getPlayListId(), 5);
                playitem = ((PlayListPlayer) players[0]).getCurrentPlayItem();
            }
        }
        if (null == playlist) {
            request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
            return;
        }
        ServiceComponent[] comps = new PlayItemImp(playlist, playitem, titleNumber).getComponents();
        if (null == comps || 0 == comps.length) {
            request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
            return;
        }
        // Copied element by element because notifySuccess takes an SIRetrievable array.
        SIRetrievable[] retrieval = new SIRetrievable[comps.length];
        for (int i = 0; i < retrieval.length; i++) {
            retrieval[i] = comps[i];
        }
        request.notifySuccess(retrieval);
    }

    /**
     * Handles locators naming a playlist. With play item id ERROR the result is a PlayListImp;
     * with a play item and component tags, one BDJServiceComponent per tag; with a play item and
     * no tags, a PlayItemImp. Each result is gated by checkRetrieveElement: CHECK_SUCCESS sends
     * success, DATA_UNAVAIL sends DATA_UNAVAILABLE, any other value UNKNOWN.
     */
    private void retrieveSIElementInPlayItem(SIRequestImp request, BDLocator oLocator) {
        int titleNumber = oLocator.getTitleNumber();
        int playlistID = oLocator.getPlayListId();
        String prefixPlayListId = StringUtil.toZeroPadString(playlistID, 5);
        int playItemId = oLocator.getPlayItemId();
        String[] tagList = oLocator.getComponentTags();

        if (oLocator.getPlayItemId() == ERROR) {
            PlayListImp oPlayList = new PlayListImp();
            int iResult = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, prefixPlayListId, playItemId, tagList);
            if (iResult == CHECK_SUCCESS) {
                oPlayList.setPlayListName(prefixPlayListId);
                oPlayList.setPlayListId(playlistID);
                oPlayList.setTitleNum(titleNumber);
                request.notifySuccess(new SIRetrievable[]{oPlayList});
            } else if (iResult == DATA_UNAVAIL) {
                request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
            } else {
                request.notifyFailure(SIRequestFailureType.UNKNOWN);
            }
        } else {
            SIRetrievable[] retrievables;
            int i;
            int iResult;
            if (oLocator.getComponentTags() != null) {
                tagList = oLocator.getComponentTags();
                // The first failing check ends the request with that failure, and no partial
                // result is sent.
                retrievables = new SIRetrievable[tagList.length];
                for (i = 0; i < tagList.length; i++) {
                    iResult = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, prefixPlayListId, playItemId, tagList);
                    if (iResult == CHECK_SUCCESS) {
                        // Each tag has the form prefix:number; "A1:3" gives tag 3 with last
                        // argument 2. V1 always passes 1 and 1, V2 passes 7, A2 6, P 3. A
                        // non-numeric number makes parseInt throw, and an unknown prefix throws
                        // JavaTVServiceError; either escapes to the monitor loop, which logs it.
                        String[] szTagitem = StringUtil.split(tagList[i], ':');
                        int scTag = Integer.parseInt(szTagitem[1]);
                        BDJServiceComponent scBDJ = null;
                        if (szTagitem[0].equals("V1")) {
                            scBDJ = new BDJServiceComponent(titleNumber, prefixPlayListId, playItemId, 1, 1);
                        } else if (szTagitem[0].equals("V2")) {
                            scBDJ = new BDJServiceComponent(titleNumber, prefixPlayListId, playItemId, scTag, 7);
                        } else if (szTagitem[0].equals("A1")) {
                            scBDJ = new BDJServiceComponent(titleNumber, prefixPlayListId, playItemId, scTag, 2);
                        } else if (szTagitem[0].equals("A2")) {
                            scBDJ = new BDJServiceComponent(titleNumber, prefixPlayListId, playItemId, scTag, 6);
                        } else if (szTagitem[0].equals("P")) {
                            scBDJ = new BDJServiceComponent(titleNumber, prefixPlayListId, playItemId, scTag, 3);
                        } else {
                            throw new JavaTVServiceError();
                        }
                        retrievables[i] = scBDJ;
                    } else if (iResult == DATA_UNAVAIL) {
                        request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
                        return;
                    } else {
                        request.notifyFailure(SIRequestFailureType.UNKNOWN);
                        return;
                    }
                }
                request.notifySuccess(retrievables);
            } else {
                PlayItemImp retrievable = new PlayItemImp(prefixPlayListId, playItemId, titleNumber);
                iResult = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, prefixPlayListId, playItemId, tagList);
                if (iResult == CHECK_SUCCESS) {
                    request.notifySuccess(new SIRetrievable[]{retrievable});
                } else if (iResult == DATA_UNAVAIL) {
                    request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
                } else {
                    request.notifyFailure(SIRequestFailureType.UNKNOWN);
                }
            }
        }
    }

    /**
     * Answers with the title's details entry, or DATA_UNAVAILABLE when the map has none, as after
     * updateServiceInfo removed it.
     */
    private void retrieveSIElementInTitle(SIRequestImp request, BDLocator oLocator) {
        int titleNumber = oLocator.getTitleNumber();
        String key = "bd://" + Integer.toHexString(titleNumber);
        ServiceDetailsImp oDetaile = getServiceDetail(key);
        if (null != oDetaile) {
            request.notifySuccess(new SIRetrievable[]{oDetaile});
        } else {
            request.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
        }
    }
}
