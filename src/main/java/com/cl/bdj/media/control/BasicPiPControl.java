package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.net.BDJBDLocator;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.PiPStatusListener;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * 画中画控制
 *
 */
public abstract class BasicPiPControl extends VideoPresentationControlImpl {

    private BDJMediaEventManager m_EventManager = null;
    protected final BDJMediaControlHelper m_MediaHelper ;
    protected final PlayListPlayer m_Player ;
    private boolean m_fullScreen;


    /**
     * Constructor
     *
     * @param player 媒体播放器, not null
     * @param mediaEventManager 媒体事件管理器, not null
     */
    public BasicPiPControl(PlayListPlayer player, BDJMediaEventManager mediaEventManager) {
        // The same 3 is passed as the stream type in every m_MediaHelper call in this class.
        super(3);

        this.m_Player = player;
        this.m_EventManager = mediaEventManager;
        m_MediaHelper = BDJMediaControlHelper.getInstance();

        // Full-screen state is read from the helper once and cached here. getFullScreen reports
        // this cached copy, and only setFullScreen updates it.
        m_fullScreen = m_MediaHelper.getPiPFullScreen();
    }

    /**
     * Adds a <code>PiPStatusListener</code> to receive notification of changes in the
     * PiP status.
     *
     * @param listener	the <code>PiPStatusListener</code> to add
     */
    public void addPiPStatusListener(PiPStatusListener listener) {
        if (m_Debug || RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener: " + listener);
        }

        m_EventManager.addPiPStatusListener(listener);
    }

    /**
     * Returns the currently displayed picture-in-picture video stream number.
     *
     * @return the currently displayed picture-in-picture video stream number, or -1 if get invalid stream
     */
    public int getCurrentStreamNumber() {
        int streamNumber = -1;

        // Stream information is only read in player states 500 and 600. In any other state -1 is
        // returned without asking the helper.
        switch(m_Player.getState()) {
            case 500:
            case 600:
                streamNumber = m_MediaHelper.getCurrentStreamNumber(3);

                // Map the helper's "no stream" value to the -1 that callers are told to expect.
                if (1048575 == streamNumber) { // no valid stream number available
                    streamNumber = -1;

                    if (m_Debug) BDJTrace.error("Can't get current stream number!");
                } else if (m_Debug && RegisterAccessHelper.getSecondaryVideoStreamNumber() != streamNumber) {
                    BDJTrace.error("Why stream number is not equal to PSR14");
                }
                break;
            default:
                break;
        }

        if (m_Debug) BDJTrace.info("Stream Number = " + streamNumber);
        return streamNumber;
    }

    /**
     * Indicates if the picture-in-picture video is displayed.
     *
     * @return <code>true</code> if the picture-in-picture video is displayed;
     *	       <code>false</code> if the picture-in-picture video is not displayed.
     */
    public boolean getDisplay() {
        boolean display = false;

        // Outside states 500 and 600, false is reported whatever the helper holds.
        switch(m_Player.getState()) {
            case 500:
            case 600:
                display = m_MediaHelper.getPiPDisplay();
                break;
            default:
                break;
        }

        if (m_Debug) BDJTrace.info("display = " + display);
        return display;
    }

    /**
     * Indicates if the picture-in-picture video is displayed full screen.
     *
     * @return <code>true</code> if the picture-in-picture video is displayed full screen;
     *         <code>false </code>otherwise
     */
    public boolean getFullScreen() {
        boolean isFullScreen = false;

        // Returns the cached flag, so a change made through the helper directly is not seen here.
        switch(m_Player.getState()) {
            case 500:
            case 600:
                isFullScreen = m_fullScreen;
                break;
            default:
                break;
        }

        if (m_Debug) BDJTrace.info("fullScreen = " + isFullScreen);
        return isFullScreen;
    }

    /**
     * The getIsSyncedDuringTrickPlay method is used to retrieve information
     * on how the PiP display is handled during trick play.
     *
     * @return <code>true</code> if the PiP is synced during trick play, otherwise
     *         <code>false</code>
     *
     */
    public boolean getIsSyncedDuringTrickPlay() {
        boolean isSynced = false;

        switch(m_Player.getState()) {
            case 500:
            case 600:
                isSynced = m_MediaHelper.getPiPSyncedDuringTrickPlay();
                break;
            default:
                break;
        }

        if (m_Debug) BDJTrace.info("IsSyncedDuringTrickPlay = " + isSynced);
        return isSynced;
    }

    /**
     * Removes a specified PiPStatusListener so that it no longer receives notification
     * of changes in the PiP status.
     *
     * @param listener	the <code>PiPStatusListener</code> to remove.
     */
    public void removePiPStatusListener(PiPStatusListener listener) {
        if (m_Debug || RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener: " + listener);
        }

        m_EventManager.removePiPStatusListener(listener);
    }

    /**
     * Sets the secondary video stream to be displayed as picture-in-picture.
     *
     * @param streamNumber the secondary video stream number to select
     * @throws StreamNotAvailableException if the specified stream number is not available on the playing title.
     * @see org.bluray.media.MediaSelectFailedEvent
     */
    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException {
        // 处理播放列表中当前播放节点所对应的片段的有效视频数目
        int numberOfStreams = m_MediaHelper.getNumberOfStreams(
                3, m_Player.getCurrentPlayListID(), m_Player.getCurrentPlayItem());
        // The upper bound from the playlist is only enforced in state 600. In other states any
        // number from 1 to 32 passes this point, even if the current item has fewer streams.
        if (m_Player.getState() == 600 && streamNumber > numberOfStreams) {
            if (m_Debug) BDJTrace.info("secondary video stream number is invalid");
            throw new StreamNotAvailableException();
        }

        // These limits apply in every state. An item with no secondary video streams rejects every
        // selection.
        if (0 >= numberOfStreams
                || 0 >= streamNumber
                || 32 < streamNumber) {
            if (m_Debug) BDJTrace.info("secondary video stream number is invalid");
            throw new StreamNotAvailableException();
        }

        // An invalid PiP configuration drops the request quietly. Nothing is thrown and no failure
        // event is posted.
        if (!(m_Player.isPiPConfigurationValid())) {
            if (m_Debug) BDJTrace.info("Invalid PiPConfiguration, ignore selection for stream = " + streamNumber);
            return;
        }

        // Reselecting the stream already shown is skipped unless that stream is asynchronous,
        // which is selected again. Outside states 500 and 600 the current number is -1, so this
        // never matches there.
        if (getCurrentStreamNumber() == streamNumber
                && !m_MediaHelper.isAsyncStream(3,streamNumber)) {	// 异步Stream处理
            return;
        }

        int result = m_MediaHelper.selectStream(3, streamNumber);
        if (m_Debug) BDJTrace.info("selectStreamNumber = " + streamNumber);

        try {
            // The locator is only used to report a failure. If it cannot be built, a failed
            // selection is neither posted nor thrown, because the exception is only traced.
            BDJBDLocator locator = new BDJBDLocator(m_Player.getCurrentLocator(true));
            locator.setSecondaryVideo(streamNumber);

            if (!MediaErrorHandler.isSucceeded(result)) {
                int state = m_Player.getState();

                // The failure event is always posted. The exception is added only when started
                // (600), or in state 500 while a prefetched playlist is loading.
                boolean isShouldThrow = (600 == state)
                    || (PlayListPlayer.PrefetchedPlaylistLoading && 500 == state);

                m_EventManager.postMediaSelectFailedEvent(new BDLocator[] {locator});

                if (isShouldThrow) {
                    if (m_Debug) BDJTrace.info("StreamNotAvailableException");
                    throw new StreamNotAvailableException();
                }
            }
        } catch (InvalidLocatorException e) {
            if (m_Debug) BDJTrace.printStack(e.getStackTrace());
        }
    }

    /**
     * Sets the display state of the picture-in-picture video.
     *
     * @param display if true, the picture-in-picture video is displayed. Otherwise, it is not displayed.
     */
    public void setDisplay(boolean display) {
        // The display flag is applied in any player state. The helper's result only reaches the
        // trace.
        int result = m_MediaHelper.setPiPDisplay(display);
        if (m_Debug) BDJTrace.info("setDisplay = " + display + ", result = " + result);
    }

    /**
     * Sets the picture-in-picture video to display full screen or not
     *
     * @param isFullScreen should PiP video displayed full screen
     */
    public void setFullScreen(boolean isFullScreen) {
        if (m_Debug) BDJTrace.info("setFullScreen = " + isFullScreen);
        // Requests made outside state 600 leave both the cached flag and the helper unchanged.
        if (m_Player.getState() != 600) {
            if (m_Debug) BDJTrace.info( "setFullScreen = " + isFullScreen + " return due to state is not Started");
            return;
        }

        m_fullScreen = isFullScreen;
        m_MediaHelper.setPiPFullScreen(isFullScreen);
    }

    /**
     * Returns true if clipping is supported for the displayed PiP video.
     * @return true if clipping is supported for the displayed PiP video.
     *         false if clipping is not supported for the displayed PiP video.
     */
    public boolean supportsClipping() {
        boolean isSupport;

        // Clipping is reported as supported exactly when the player is in state 500 or 600.
        switch(m_Player.getState())
        {
            case 500:
            case 600:
                isSupport = true;
                break;
            default:
                isSupport = false;
                break;
        }

        if (m_Debug) BDJTrace.info("isSupport = " + isSupport);
        return isSupport;
    }
}
