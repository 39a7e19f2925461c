/*
 * Moves plane settings between Java objects and native functions: video size, video
 * transformation, screen configuration, graphics offset, plane activation and the keep-resolution
 * flag. Each public method reads the native context ID from MainXletContext, takes
 * MainXletContext.getNativeLock(), calls one private native method and converts the result.
 * Objects travel as flat int or float arrays, built by the private serialize helpers and rebuilt
 * by the deserialize helpers; ScreenConfiguration does its own conversion. The class keeps no
 * plane state of its own, only constants and the DEBUG flag that gates BDJTrace output.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJTrace;

import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public final class BDJPlaneControlHelper {

    public static final int S3D_ROPERTY_TWOD_OUTPUT = 0;

    /**
     * Plane type codes, passed unchanged as nPlaneType to the native calls; no Java-side range
     * check is made on them.
     */
    public static final int BDJ_PLANE_GRAPH = 1;
    public static final int BDJ_PLANE_PRIMARYVIDEO = 2;
    public static final int BDJ_PLANE_SECONDARYVIDEO = 3;
    public static final int BDJ_PLANE_BACKGROUND = 4;
    public static final int BDROM_PLANE_INVALID_VALID = 0xFFFF;

    /**
     * Gates all BDJTrace output in this class; with the default false nothing is traced.
     */
    private static boolean DEBUG = false;

    /**
     * Length of the int array for an AWTVideoSize: source x, y, width, height, then destination x,
     * y, width, height.
     */
    private static final int m_nAWTVideoSizeTrunkSize = 8;
    /**
     * Length of the float array for a VideoTransformation (layout in
     * serializeVideoTransformation); deserialization and isVideoTransformation reject native
     * arrays of any other length.
     */
    private static final int m_nVideoTransformTrunkSize = 11;
    /**
     * Float count reserved per entry in the batch buffer built by setAllScreenConfiguration.
     */
    public static final int m_nScreenConfigurationTrunksize = 16;

    private BDJPlaneControlHelper() {
    };

    // ************Serialize methods ****************************
    // ****************************************************************************

    private static int[] serializeAWTVideoSize(AWTVideoSize v) {
        // Returns null for a null size; otherwise copies both rectangles, e.g. source
        // (0,0,1920,1080) and destination (960,0,960,540) give [0,0,1920,1080,960,0,960,540].
        int[] b = new int[m_nAWTVideoSizeTrunkSize];
        if (null == b || null == v) {
            return null;
        }
        Rectangle rc = v.getSource();
        b[0] = rc.x;
        b[1] = rc.y;
        b[2] = rc.width;
        b[3] = rc.height;
        rc = v.getDestination();
        b[4] = rc.x;
        b[5] = rc.y;
        b[6] = rc.width;
        b[7] = rc.height;
        return b;
    }

    private static float[] serializeVideoTransformation(VideoTransformation v) {
        // Layout: [0] clip flag, [1..4] clip x, y, width, height, [5..6] x and y scale, [7]
        // position flag, [8..9] position x, y, [10] left at 0 here; a flag is 1.0f when its part
        // is present and 0.0f when not.
        float[] b = new float[m_nVideoTransformTrunkSize];
        if (null == b || null == v) {
            return null;
        }
        // Zeroes every slot first, so an absent clip or position leaves its fields at 0.
        for (int i = 0; i < b.length; i++) {
            b[i] = 0.0f;
        }
        Rectangle rcClip = v.getClipRegion();
        if (null != rcClip) {
            b[0] = 1.0f;
            b[1] = rcClip.x;
            b[2] = rcClip.y;
            b[3] = rcClip.width;
            b[4] = rcClip.height;
        } else {
            b[0] = 0.0f;
        }
        // Factors are kept only when exactly two are given; otherwise 1.0 by 1.0 is written, which
        // reads back as no scaling. Example: factors {0.5, 0.5} with no clip and no position give
        // [0,0,0,0,0,0.5,0.5,0,0,0,0].
        float[] sfactor = v.getScalingFactors();
        if (null != sfactor && sfactor.length == 2) {
            b[5] = sfactor[0];
            b[6] = sfactor[1];
        } else {
            b[5] = 1.0f;
            b[6] = 1.0f;
        }

        // HScreenPoint coordinates are floats and are stored without conversion.
        HScreenPoint p = v.getVideoPosition();

        if (null != p) {
            b[7] = 1.0f;
            b[8] = p.x;
            b[9] = p.y;
        } else {
            b[7] = 0.0f;
        }
        return b;
    }

    // ******************end of Serialize methods
    // ********************************************************

    // ****************Deserialize methods
    // ************************************************************************

    private static AWTVideoSize deserializeAWTVideoSize(int[] b) {
        // A null or wrong-length native array yields empty source and destination rectangles
        // rather than null, so callers always get an object.
        if (null == b || b.length != m_nAWTVideoSizeTrunkSize) {
            return new AWTVideoSize(new Rectangle(0, 0, 0, 0),
                    new Rectangle(0, 0, 0, 0));
        }

        return new AWTVideoSize(new Rectangle(b[0], b[1], b[2], b[3]),
                new Rectangle(b[4], b[5], b[6], b[7]));
    }

    private static VideoTransformation deserializeVideoTransformation(float[] b) {
        // Falls back to no clip, unit scaling and no position when the array is null or not 11
        // long.
        if (null == b || b.length != m_nVideoTransformTrunkSize) {
            return new VideoTransformation(null, 1.0f, 1.0f, null);
        }

        Rectangle rcClip = null;
        // The flag must equal 1.0f exactly; any other value means no clip. Coordinates are
        // truncated to int, so 10.9 becomes 10.
        if (b[0] == 1.0f) {
            rcClip = new Rectangle((int) b[1], (int) b[2], (int) b[3],
                    (int) b[4]);
        }
        float xscale = b[5];
        float yscale = b[6];

        HScreenPoint pos = null;
        // Same exact-1.0f flag rule for the position; its coordinates stay floats.
        if (b[7] == 1.0f) {
            pos = new HScreenPoint(b[8], b[9]);
        }
        return new VideoTransformation(rcClip, xscale, yscale, pos);
    }

    // ******************end of Deserialize methods
    // ********************************************************

    public static boolean is3DOutputMode() {
        // Answers false without calling the native side.
        return false;
    }

    public static AWTVideoSize getAWTVideoSize(int nPlaneType) {
        int[] b;
        AWTVideoSize vs;
        // The context ID is read before taking the native lock; the native call and the conversion
        // both run under the lock, and the conversion never returns null.
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            b = pGetAWTVideoSize(g_nJNINativeDataContext, nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + b + " ___");
            }
            vs = deserializeAWTVideoSize(b);
        }
        return vs;
    }

    /**
     * Returns whatever the native setter reports; nOffsetValue is not checked on the Java side.
     */
    public static boolean setGraphicsOffsetValue(int nOffsetValue) {
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pSetGraphicsOffsetValue(g_nJNINativeDataContext,
                    nOffsetValue);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
        }
        return ret;
    }

    public static int getGraphicsOffsetValue() {
        int nOffsetValue;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            nOffsetValue = pGetGraphicsOffsetValue(g_nJNINativeDataContext);
            if (DEBUG) {
                BDJTrace.info("return " + nOffsetValue + " ___");
            }
        }
        return nOffsetValue;
    }

    /**
     * Activation and deactivation are separate native calls; each forwards the plane type
     * unchanged and returns the native result.
     */
    public static boolean activatePlane(int nPlaneType) {
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pActivatePlane(g_nJNINativeDataContext, nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
        }
        return ret;
    }

    public static boolean inactivatePlane(int nPlaneType) {
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pInactivatePlane(g_nJNINativeDataContext, nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
        }
        return ret;
    }

    /**
     * Holds both the class monitor and the native lock; setScreenKeepResolution takes them in the
     * same order, class monitor first.
     */
    public static synchronized boolean getScreenKeepResolution() {
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        boolean ret;
        synchronized (MainXletContext.getNativeLock()) {
            ret = pGetScreenKeepResolution(g_nJNINativeDataContext);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
            return ret;
        }
    }

    /**
     * Reads the same native array as getVideoTransformation but checks only slot 10: true when it
     * is above zero, false for a null or wrong-length array or a slot of 0 or less.
     */
    public static boolean isVideoTransformation(int nPlaneType) {
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] b = pGetVideoTransformation(g_nJNINativeDataContext,
                    nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + b + " ___");
            }
            if (b == null || b.length != m_nVideoTransformTrunkSize) {
                return false;
            }
            if (b[10] > 0) {
                return true;
            } else
                return false;
        }
    }

    /**
     * Always returns an object, because deserializeVideoTransformation substitutes defaults for a
     * bad array.
     */
    public static VideoTransformation getVideoTransformation(int nPlaneType) {
        VideoTransformation vt;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] b = pGetVideoTransformation(g_nJNINativeDataContext,
                    nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + b + " ___");
            }
            vt = deserializeVideoTransformation(b);
        }

        return vt;
    }

    public static ScreenConfiguration getScreenConfiguration(int nPlaneType) {
        ScreenConfiguration sc;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] b = pGetScreenConfiguration(g_nJNINativeDataContext,
                    nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + b + " ___");
            }
            // Returns null, not an empty configuration, when ScreenConfiguration.deserialize
            // reports failure for the native array.
            sc = new ScreenConfiguration();
            boolean f = sc.deserialize(b);
            if (!f) {
                if (DEBUG) {
                    BDJTrace.info("getScreenConfiguration failed!!");
                }
                return null;
            }
            return sc;
        }
    }

    /**
     * Scaling is reported when either factor differs from 1: factors 0.5 and 1 give true, 1 and 1
     * give false. A bad native array maps to unit factors and so also gives false; a
     * NullPointerException in the lookup becomes false.
     */
    public static boolean isPlaneScaling(int nPlaneType) {
        float[] fs;
        VideoTransformation vt;

        try {
            vt = BDJPlaneControlHelper.getVideoTransformation(nPlaneType);
            fs = vt.getScalingFactors();

            if (fs[0] == 1 && fs[1] == 1) {
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }

        if (DEBUG) {
            BDJTrace.info("return true ___");
        }
        return true;
    }

    public static boolean setAWTVideoSize(AWTVideoSize videoSize,
            int nPlaneType) {
        // A null size is refused before any native call.
        if (videoSize == null) {
            if (DEBUG) {
                BDJTrace.info("return false ___");
            }
            return false;
        }
        int[] b = serializeAWTVideoSize(videoSize);
        if (null == b) {
            return false;
        }

        // The array is built outside the lock; only the native call runs under it.
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        boolean ret;
        synchronized (MainXletContext.getNativeLock()) {
            ret = pSetAWTVideoSize(g_nJNINativeDataContext, nPlaneType, b);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
            return ret;
        }
    }

    /**
     * Takes the class monitor and then the native lock, matching getScreenKeepResolution; the
     * native call returns nothing, so no result is reported.
     */
    public static synchronized void setScreenKeepResolution(
            boolean bKeepRoution) {
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            pSetScreenKeepResolution(g_nJNINativeDataContext, bKeepRoution);
        }
    }

    public static boolean setVideoTransformation(
            VideoTransformation videoTransform, int nPlaneType) {
        // A null transformation serializes to null and returns false without a native call;
        // presence of clip and position travels in the flag slots.
        float[] b = serializeVideoTransformation(videoTransform);
        if (null == b) {
            return false;
        }
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pSetVideoTransformation(g_nJNINativeDataContext, nPlaneType,
                    b);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
        }
        return ret;
    }

    /**
     * Forwards the plane type and returns the native result; nothing is serialized.
     */
    public static boolean resetVideoTransformation(int nPlaneType) {
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pResetVideoTransformation(g_nJNINativeDataContext,
                    nPlaneType);
            if (DEBUG) {
                BDJTrace.info("return " + ret + " ___");
            }
        }
        return ret;
    }

    public static boolean setScreenConfiguration(ScreenConfiguration sc,
            int nPlaneType, boolean bSyncResolutioin) {
        float[] b;
        // A null configuration or a null serialization returns false before locking.
        if (null == sc) {
            return false;
        }
        b = sc.serialize();
        if (null == b) {
            return false;
        }
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pSetScreenConfiguration(g_nJNINativeDataContext, nPlaneType,
                    b, bSyncResolutioin);
            // Debug-only trace reads slot 14 of the serialized array, which the message labels as
            // the S3D property; bSyncResolutioin is forwarded as given.
            if (DEBUG) {
                BDJTrace.info("nPlaneType=" + nPlaneType + ", S3DPropety="
                        + b[14] + ", bSyncResolutioin=" + bSyncResolutioin
                        + ", return=" + ret);
            }
        }
        return ret;
    }

    public static boolean setAllScreenConfiguration(ScreenConfiguration[] scs,
            int size) {
        // An empty batch succeeds without any native call.
        if (size == 0) {
            return true;
        }

        // The buffer holds size slots of 16 floats. A negative size throws
        // NegativeArraySizeException, and a size above scs.length throws
        // ArrayIndexOutOfBoundsException in the loop.
        float[] b = new float[BDJPlaneControlHelper.m_nScreenConfigurationTrunksize
                * size];
        int index = 0;
        // Non-null entries are packed one after another and null ones skipped, so later entries
        // shift down and the tail stays zero while size is still passed unchanged. For size 3 with
        // scs[1] null, if each entry serializes to 16 floats, entries 0 and 2 fill floats 0..31
        // and 32..47 stay 0.
        for (int i = 0; i < size; i++) {
            if (scs[i] != null) {
                float[] tmp = scs[i].serialize();
                // One null serialization abandons the whole batch with false before the native
                // call.
                if (null == tmp) {
                    return false;
                }
                for (int j = 0; j < tmp.length; j++) {
                    b[index++] = tmp[j];
                }
            }
        }
        boolean ret;
        long g_nJNINativeDataContext = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            ret = pSetAllScreenConfiguration(g_nJNINativeDataContext, b, size);
            if (DEBUG) {
                BDJTrace.info("setAllScreenConfiguration() return=" + ret);
            }
        }
        return ret;
    }

    /**
     * Native entry points, each taking the context ID from MainXletContext first; the callers in
     * this class invoke them only while holding MainXletContext.getNativeLock().
     */
    private static native boolean pIs3DOutputMode(long context);

    private static native int pGetS3DProperty(long context, int planetype);

    private static native boolean pSetS3DProperty(long context, int planetype,
            int S3DProperty);

    private static native boolean pSetVideoProperty(long context, int value);

    private static native boolean pGetScreenKeepResolution(long context);

    private static native void pSetScreenKeepResolution(long context,
            boolean bIsSetKeepRoution);

    private static native boolean pSetGraphicsOffsetValue(long context,
            int offsetValue);

    private static native int pGetGraphicsOffsetValue(long context);

    private static native boolean pActivatePlane(long context, int nPlaneType);

    private static native boolean pInactivatePlane(long context, int nPlaneType);

    /**
     * Callers read the result as the 11-float layout of serializeVideoTransformation and
     * substitute defaults for null or another length.
     */
    private static native float[] pGetVideoTransformation(long context,
            int nPlaneType);

    private static native boolean pSetVideoTransformation(long context,
            int nPlaneType, float[] b);

    private static native boolean pResetVideoTransformation(long context,
            int nPlaneType);

    private static native boolean pSet3DOutputMode(long context,
            boolean nS3DOutputMode);

    private static native boolean pSetScreenConfiguration(long context,
            int nPlaneType, float[] b, boolean bSyncResolutioin);

    /**
     * Receives the packed buffer and the entry count separately, so the count can exceed the
     * number of non-null entries copied in.
     */
    private static native boolean pSetAllScreenConfiguration(long context,
            float[] b, int size);

    private static native float[] pGetScreenConfiguration(long context,
            int nPlaneType);

    /**
     * Callers read the result as the 8-int layout of serializeAWTVideoSize.
     */
    private static native int[] pGetAWTVideoSize(long context, int nPlaneType);

    private static native boolean pSetAWTVideoSize(long context, int nPlaneType,
            int[] b);
}
