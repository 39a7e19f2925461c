/*
 * Plays drip-fed video frames on a separate video drip plane through the media helper.
 * setSourceImp accepts only a DripFeedDataSource and attaches this player to it by reflection,
 * after which dripFeedData forwards each frame to the helper. syncStartImp shows the plane and
 * stopImp hides it. Source setup is refused and frames are skipped while the current video is HD.
 * setRateImp, getMediaTimeImp and getDurationImp return fixed values.
 */
package com.cl.bdj.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.control.BDJVideoDripBackgroundControl;
import com.cl.bdj.media.control.BasicVideoSizeControl;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

import org.dvb.media.DripFeedDataSource;

public class VideoDripPlayer extends BasicPlayer {
    /**
     * Resolved once inside a privileged action so setAccessible is permitted. If the lookup fails
     * the field is null, and the later invoke fails into setSourceImp's catch.
     */
    private static Method m_attach = (Method) AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
            try {
                // The class caches are filled here during static init; their declarations below
                // have no initializers, so they are not reset afterwards.
                Method ret = (((cachedDripFeedDataSourceClass == null)
                            ? (cachedDripFeedDataSourceClass = classForName("org.dvb.media.DripFeedDataSource"))
                            : cachedDripFeedDataSourceClass).getMethod(
                             "attachDripPlayer", new Class[] { (cachedVideoDripPlayerClass == null) ? (cachedVideoDripPlayerClass = classForName("com.cl.bdj.media.VideoDripPlayer")) : cachedVideoDripPlayerClass }));
                ret.setAccessible(true);
                return ret;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException nsme) {
                nsme.printStackTrace();
            }
            return null;
        }
    });

    static Class cachedVideoDripPlayerClass;

    static Class cachedDripFeedDataSourceClass;

    public VideoDripPlayer(MainXletContext context) {
        super(context);
        DEBUG_MODE = RegistryHelper.getTraceModeOfVideoDripPlayer();

        // The drip plane starts hidden until syncStartImp shows it.
        m_MediaHelper.dispalyVideoDripPlane(false);
    }

    public void doReceiveEvent(int eventType, String eventName, String eventValue) {
        // do nothing.
    }

    public void dripFeedData(byte[] data) {
        // Frames are dropped, not queued, while HD video is current.
        if (!isCurrentHDVideo()) {
            m_MediaHelper.dripFeedData(data);
        }
    }

    public long getMediaNanoseconds() {
        return getMediaStartTime();
    }

    public float getRate() {

        return m_MediaRate;
    }

    public String toString() {
        return "VideoDirpPlayer@" + Integer.toHexString(hashCode()) + "(" + m_DataSource + ")";
    }

    private boolean isCurrentHDVideo() {
        try {
            int height = BDJPlaneControlHelper.getAWTVideoSize(4).getSource().getSize().height;
            // A height of 720 lines or more counts as HD.
            if (height >= 720) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException npe) {
            return true;
        }
    }

    protected void createControls() {
        // The keys are the fully qualified control interface names.
        m_ControlMap.put("javax.tv.media.AWTVideoSizeControl", new BasicVideoSizeControl(4));
        m_ControlMap.put("org.dvb.media.BackgroundVideoPresentationControl", new BDJVideoDripBackgroundControl());
    }

    protected long getDefaultMediaStartTime() {
        return 0;
    }

    protected long getDurationImp() {

        return DURATION_UNKNOWN.getNanoseconds();
    }

    protected long getMediaTimeImp() {

        return 0;
    }

    protected long getStartLatencyImp() {

        return DURATION_UNKNOWN.getNanoseconds();
    }

    protected Component getVisualComponentImp() {

        return null;
    }

    protected float setRateImp(float rate) {

        return 0;
    }

    protected void setSourceImp(DataSource source) throws IOException, IncompatibleSourceException {

        // Checked in this order: wrong source type, then HD video. Each fails with
        // IncompatibleSourceException before any attach.
        if (!(source instanceof DripFeedDataSource)) {
            throw new IncompatibleSourceException("Not a DripFeed Data Source");
        }
        if (isCurrentHDVideo()) {
            throw new IncompatibleSourceException("Current Video is HD");
        }
        DripFeedDataSource s = (DripFeedDataSource) source;

        try {
            // Calls attachDripPlayer(this) on the source; any failure, including a null m_attach,
            // is only printed, not thrown.
            m_attach.invoke(s, this);
        } catch (Exception ex) {
            BDJTrace.printStack(ex.getStackTrace());
        }
    }

    protected void stop(int policy, long immediateTime) {
        // A closed player is not stopped again.
        if (super.isClosed()) {
            return;
        }
        super.stop(policy, immediateTime);
    }

    protected void stopImp(int policy) {
        int err = m_MediaHelper.dispalyVideoDripPlane(false);
        // A negative result is traced with a stack, but the stop still completes.
        MediaErrorHandler.errorTrace(err);
    }

    protected boolean syncStartImp(long mediaNanoseconds) {
        // A negative result from showing the plane fails the start without a presented
        // notification.
        if (0 > m_MediaHelper.dispalyVideoDripPlane(true)) {
            return false;
        }
        notifyMediaPresented();
        return true;
    }

    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into NoClassDefFoundError, which escapes the lookup's catches
            // and so fails loading VideoDripPlayer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
