/*
 * Wraps a large set of native media-control calls (playlists, streams, angles, marks,
 * picture-in-picture, interactive audio, still state, background drawing and video attributes)
 * behind one lazily created instance. Each public method fetches the native context handle from
 * MainXletContext and holds the shared lock returned by MainXletContext.getNativeLock() around the
 * native call. While holding it, the method may log through BDJTrace, then returns the native
 * result unchanged or lightly converted. The static DEBUG flag and the singleton reference are set
 * once, inside getInstance. Because the constructor is private, callers must obtain the instance
 * from getInstance before using any instance method.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;

import org.havi.ui.HScreenRectangle;

/**
 * Final with a private constructor, so the class cannot be subclassed and its only instance comes
 * from getInstance; the constants and the static getVideoCodecName work without an instance.
 */
public final class BDJMediaControlHelper {
    /**
     * No method in this class reads any of the Invalid constants; native results are returned
     * exactly as produced, with no comparison against these values here.
     */
    public static final int InvalidAngleNumber = -1;
    public static final float InvalidLevel = -1.0F;
    public static final long InvalidPlayListInfo = -1L;
    public static final int InvalidStreamNumber = 1048575;
    public static final int InvalidStreamType = 255;
    /**
     * getNextMarkId and getPreviousMarkId accept only these two values; any other markType returns
     * null before any native work.
     */
    public static final int MarkType_EntryMark = 1;
    public static final int MarkType_LinkPoint = 2;
    /**
     * Seven consecutive query codes, 4097 through 4103; getPlayListInfo forwards its queryType to
     * native code without checking it against this range.
     */
    public static final int PlayListInfo_Duration = 4097;
    public static final int PlayListInfo_PlaybackTime = 4098;
    public static final int PlayListInfo_PlayItemID = 4099;
    public static final int PlayListInfo_UOMaskTable = 4100;
    public static final int PlayListInfo_VersionNumber = 4101;
    public static final int PlayListInfo_PlayMarkID = 4102;
    public static final int PlayListInfo_CurPlayItemID = 4103;
    /**
     * Codes 0 to 3; getPlayListPlaybackType returns the native int as it is, so a value outside
     * this set still reaches the caller unchanged.
     */
    public static final int PlayListPlaybackType_Random = 2;
    public static final int PlayListPlaybackType_Reserve = 0;
    public static final int PlayListPlaybackType_Sequential = 1;
    public static final int PlayListPlaybackType_Shuffle = 3;
    /**
     * Codes 0 to 6; the streamType parameters of isAsyncStream, getCurrentStreamNumber,
     * getNumberOfStreams, getStreamLanguages and selectStream are forwarded without being checked
     * against them.
     */
    public static final int StreamType_Angle = 0;
    public static final int StreamType_PGTextStream = 5;
    public static final int StreamType_PiPPGTextStream = 6;
    public static final int StreamType_PrimaryAudio = 2;
    public static final int StreamType_PrimaryVideo = 1;
    public static final int StreamType_SecondaryAudio = 4;
    public static final int StreamType_SecondaryVideo = 3;
    /**
     * No method in this class reads these three codes.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_VIDEODRIP = 2;
    /**
     * No method in this class reads this value; int results from native code are never compared
     * with it here.
     */
    public static final int UnknownFail = 16777215;
    /**
     * Four consecutive codes starting at 0x9000; getVideoCodecName maps each to a label, and
     * getVideoStreamCodec uses it only in its debug line.
     */
    public static final int VIDEO_CODEC_MPEG2 = 36865; // 0x9001
    public static final int VIDEO_CODEC_MPEG4_AVC = 36866; // 0x9002
    public static final int VIDEO_CODEC_RESERVED = 36864; // 0x9000
    public static final int VIDEO_CODEC_SMPTE_VC1 = 36867; // 0x9003

    /**
     * setAlignedSubtitle and getAlignedSubtitle pass the alignment through unchanged; the codes
     * are not consecutive, since 1 is not defined here.
     */
    public static final int NOT_ALIGNED = 0;
    public static final int BOTTOM_ALIGNED = 3;
    public static final int TOP_ALIGNED = 2;

    /**
     * A nonzero value turns on BDJTrace output in every wrapper. It stays 0 until the first
     * getInstance call loads it from RegistryHelper, and nothing writes it after that.
     */
    private static int DEBUG = 0;

    /**
     * Private, so getInstance is the only way to create an instance. The instance has no fields of
     * its own; all state is static or held on the native side.
     */
    private BDJMediaControlHelper() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call. The
     * null check and the creation both run under InstanceLock, so two threads racing on the first
     * call still produce one instance and read the debug setting once.
     */
    public static BDJMediaControlHelper getInstance() {
        synchronized (InstanceLock) {
            if (s_instance == null) {
                s_instance = new BDJMediaControlHelper();
                // The setting is read only here, together with the first creation; later
                // getInstance calls do not read it again.
                DEBUG = RegistryHelper.isDumpBDJMediaCommand();
            }
        }

        return s_instance;
    }

    /**
     * Declared below getInstance, but as a static initializer it runs during class initialization,
     * before any static method can run, so the lock is never null when getInstance synchronizes on
     * it.
     */
    private static Object InstanceLock = new Object();

    /**
     * The single instance; written only inside getInstance while holding InstanceLock.
     */
    private static BDJMediaControlHelper s_instance = null;

    /**
     * Static and independent of the singleton, so DEBUG may still be 0 when it runs. Maps a code
     * to a fixed label: for example, 36866 gives MPEG4_AVC. Any other value, including negative
     * ones, gives UNKNOWN.
     */
    public static String getVideoCodecName(int codec) {
        switch (codec) {
            case BDJMediaControlHelper.VIDEO_CODEC_MPEG2:
                return "MPEG2";
            case BDJMediaControlHelper.VIDEO_CODEC_MPEG4_AVC:
                return "MPEG4_AVC";
            case BDJMediaControlHelper.VIDEO_CODEC_SMPTE_VC1:
                return "SMPTE_VC1";
            case BDJMediaControlHelper.VIDEO_CODEC_RESERVED:
                return "RESERVED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Forwards the still check for the current play item and returns the native boolean as it is.
     */
    public boolean checkPlayItemStill() {
        // The handle is read before taking the lock; the lock serializes the native call and the
        // logging, not this read.
        long nativeObj = MainXletContext.getNativeContextID();
        // Every wrapper in this class takes this same lock around its native call, so no two of
        // them run their native calls at the same time.
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pCheckPlayItemStill(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + result);
            }

            return result;
        }
    }

    /**
     * Boolean query forwarded unchanged. setStillState and still take a boolean in the other
     * direction and return an int status instead.
     */
    public boolean isStillState() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean state = pIsStillState(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + state);
            }

            return state;
        }
    }

    /**
     * Both ints go to native code unchecked, so a streamType outside the StreamType range or an
     * unknown stream number is left to native code to handle.
     */
    public boolean isAsyncStream(int streamType, int streamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pIsAsyncStream(nativeObj, streamType, streamNum);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + result);
            }

            return result;
        }
    }

    /**
     * Passes the plane id straight to native code and returns its boolean; the id is not checked
     * here.
     */
    public boolean deallocate(int userPlaneId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pDeallocate(nativeObj, userPlaneId);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + result);
            }

            return result;
        }
    }

    /**
     * Turns the drip plane display on or off through native code; the int status is logged in hex.
     */
    public int dispalyVideoDripPlane(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pDispalyVideoDripPlane(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Packs rect into a five-float array for native code. Element 0 is a flag, and elements 1 to 4
     * hold x, y, width and height.
     */
    public boolean drawBackgroundImage(int userPlaneId, HScreenRectangle rect) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            // A new array is made on each call, so no buffer is shared between calls or threads.
            float[] area = new float[5];
            if (null == area) {
                return false;
            }

            // A null rect means no explicit area: the flag is 0 and the area is the whole unit
            // square 0, 0, 1, 1.
            if (null == rect) {
                area[0] = 0.0F;
                area[1] = 0.0F;
                area[2] = 0.0F;
                area[3] = 1.0F;
                area[4] = 1.0F;
            } else {
                // Flag 1 marks an explicit area copied from the HScreenRectangle floats; for
                // example, x 0.25, y 0.1, width 0.5 and height 0.5 give {1, 0.25, 0.1, 0.5, 0.5}.
                area[0] = 1.0F;
                area[1] = rect.x;
                area[2] = rect.y;
                area[3] = rect.width;
                area[4] = rect.height;
            }

            // The native boolean is returned unchanged.
            boolean result = pDrawBackgroundImage(nativeObj, userPlaneId, area);
            if (DEBUG != 0) {
                // Only elements 1 to 4 are printed, so a null rect logs as X(0.0), Y(0.0), W(1.0),
                // H(1.0) and the flag never appears.
                BDJTrace.info("PSD(" + userPlaneId + "), " + "X(" + area[1] + "), Y(" + area[2] + "), W(" + area[3] +
                        "), H(" + area[4] + "), Result = " + result);
            }

            return result;
        }
    }

    /**
     * Uses the same five-float packing as drawBackgroundImage, once for the left plane and once
     * for the right. Both arrays go to native code in one call, under a single hold of the lock.
     */
    public boolean drawSSBackgroundImage(int leftPlaneId, int rightPlaneId, HScreenRectangle leftRect,
                                         HScreenRectangle rightRect) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] leftArea, rightArea;
            leftArea = new float[5];
            rightArea = new float[5];
            if (null == leftArea || null == rightArea) {
                return false;
            }

            // The two sides are packed independently: a null leftRect with a non-null rightRect
            // gives flag 0 on the left and flag 1 on the right.
            if (null == leftRect) {
                leftArea[0] = 0.0F;
                leftArea[1] = 0.0F;
                leftArea[2] = 0.0F;
                leftArea[3] = 1.0F;
                leftArea[4] = 1.0F;
            } else {
                leftArea[0] = 1.0F;
                leftArea[1] = leftRect.x;
                leftArea[2] = leftRect.y;
                leftArea[3] = leftRect.width;
                leftArea[4] = leftRect.height;
            }

            if (null == rightRect) {
                rightArea[0] = 0.0F;
                rightArea[1] = 0.0F;
                rightArea[2] = 0.0F;
                rightArea[3] = 1.0F;
                rightArea[4] = 1.0F;
            } else {
                rightArea[0] = 1.0F;
                rightArea[1] = rightRect.x;
                rightArea[2] = rightRect.y;
                rightArea[3] = rightRect.width;
                rightArea[4] = rightRect.height;
            }

            // Plane ids and arrays are passed in left-then-right order; swapping arguments here
            // would swap the sides.
            boolean result = pDrawSSBackgroundImage(nativeObj, leftPlaneId, rightPlaneId, leftArea, rightArea);
            if (DEBUG != 0) {
                BDJTrace.info("PSD(" + leftPlaneId + ", " + rightPlaneId + "), " + "X(" + leftArea[1] + "), Y(" +
                        leftArea[2] + "), W(" + leftArea[3] + "), H(" + leftArea[4] + "), " + "X(" + rightArea[1] +
                        "), Y(" + rightArea[2] + "), W(" + rightArea[3] + "), H(" + rightArea[4] + "), Result = " +
                        result);
            }

            return result;
        }
    }

    /**
     * Hands the byte array to native code as given, with no null or length check here, and returns
     * the int status.
     */
    public int dripFeedData(byte[] data) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pDripFeedData(nativeObj, data);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Returns whatever string native code gives for the audio stream number; the number is not
     * checked here.
     */
    public String getAudioLanguage(int audioStreamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            String langCode = pGetAudioLanguage(nativeObj, audioStreamNum);
            if (DEBUG != 0) {
                BDJTrace.info("StreamNumber(" + audioStreamNum + "), Result = " + langCode);
            }

            return langCode;
        }
    }

    /**
     * Reads the flag that setBDJMetadataOn changes; the boolean is returned unchanged.
     */
    public boolean getBDJMetadataOn() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean state = pGetBDJMetadataOn(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + state);
            }

            return state;
        }
    }

    /**
     * Returns the native user style number, logged in decimal; selectUserStyle takes a style
     * number and returns an int status.
     */
    public int getCurrenrUserStyle() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int styleNum = pGetCurrenrUserStyle(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + styleNum);
            }

            return styleNum;
        }
    }

    /**
     * The boolean is forwarded unchanged, and the returned string is neither parsed nor checked on
     * the Java side.
     */
    public String getCurrentBDLocatorFromC(boolean aNeedEntireCPILocatorSyntax) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            final String bdLocator = pGetCurrentBDLocatorFromC(nativeObj, aNeedEntireCPILocatorSyntax);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + bdLocator);
            }

            return bdLocator;
        }
    }

    /**
     * Returns the native angle number as it is; selectAngle takes an angle number in the other
     * direction.
     */
    public int getCurrentAngleNum() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int angleNum = pGetCurrentAngleNum(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + angleNum);
            }

            return angleNum;
        }
    }

    /**
     * Returns the native long as it is, with no unit conversion in Java.
     */
    public long getCurrentMediaNanosecond() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long time = pGetCurrentMediaNanosecond(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + time);
            }

            return time;
        }
    }

    /**
     * Returns the native float array itself; the debug line prints only element 0.
     */
    public float[] getCurrentSpeed() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] speed = pGetCurrentSpeed(nativeObj);
            if (DEBUG != 0) {
                String text = "null";
                // Guarded so that a null array is logged as the text null instead of being
                // indexed.
                if (null != speed) {
                    text = speed[0] + "";
                }

                BDJTrace.info("Result = " + text);
            }

            return speed;
        }
    }

    /**
     * streamType is forwarded unchecked, and the native stream number is returned as it is.
     */
    public int getCurrentStreamNumber(int streamType) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int streamNum = pGetCurrentStreamNumber(nativeObj, streamType);
            if (DEBUG != 0) {
                BDJTrace.info("StreamType = " + streamType + ", StreamNum = " + streamNum);
            }

            return streamNum;
        }
    }

    /**
     * All three ids go straight to native code; the int result is returned without mapping to the
     * StreamType constants.
     */
    public int getCurrentSTStreamType(int playListId, int playItemId, int streamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int streamType = pGetCurrentSTStreamType(nativeObj, playListId, playItemId, streamNum);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + streamType);
            }

            return streamType;
        }
    }

    /**
     * Returns the native time for one interactive audio index; the index is not range-checked
     * here.
     */
    public long getIACurrentNanosecondTime(int audioIndex) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long time = pGetIACurrentNanosecondTime(nativeObj, audioIndex);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), Result = " + time);
            }

            return time;
        }
    }

    /**
     * One of three overloads that differ only in how the audio is named: raw bytes, a sound id or
     * a file path. Java overload resolution picks the matching native method. This byte overload
     * is the only one of the three that never logs.
     */
    public long getInteractiveAudioDuration(byte[] audioData) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pGetInteractiveAudioDuration(nativeObj, audioData);
        }
    }

    /**
     * Sound-id overload; the id is logged together with the duration.
     */
    public long getInteractiveAudioDuration(int soundID) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long duration = pGetInteractiveAudioDuration(nativeObj, soundID);
            if (DEBUG != 0) {
                BDJTrace.info("SoundID(" + soundID + "), Result = " + duration);
            }

            return duration;
        }
    }

    /**
     * Path overload; the path string is forwarded and logged as given.
     */
    public long getInteractiveAudioDuration(String path) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long duration = pGetInteractiveAudioDuration(nativeObj, path);
            if (DEBUG != 0) {
                BDJTrace.info("Path(" + path + "), Result = " + duration);
            }

            return duration;
        }
    }

    /**
     * Returns the native playback state int for one audio index, logged in decimal.
     */
    public int getInteractiveAudioPBState(int audioIndex) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int state = pGetInteractiveAudioPBState(nativeObj, audioIndex);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), Result = " + state);
            }

            return state;
        }
    }

    /**
     * Returns the native float unchanged; InvalidLevel exists in this class but is never compared
     * with the result here.
     */
    public float getGainLevel(int audioType, int audioChannel) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float level = pGetGainLevel(nativeObj, audioType, audioChannel);
            if (DEBUG != 0) {
                BDJTrace.info("AudioType(" + audioType + "), AudioChannel(" + audioChannel + "), Result = " + level);
            }

            return level;
        }
    }

    /**
     * Returns the native panning array. The debug line reads elements 0 and 1, so with DEBUG on it
     * relies on native code returning at least two values.
     */
    public float[] getInteractivePanning(int audioIndex) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] pannings = pGetInteractivePanning(nativeObj, audioIndex);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "AudioIndex(" + audioIndex + "), Result = (" + pannings[0] + ", " + pannings[1] + ")");
            }

            return pannings;
        }
    }

    /**
     * Logs before fetching the handle and before the lock, then returns the native mute flag;
     * setMute returns an int status instead.
     */
    public boolean GetMute(int audioType, int audioChannel) {
        long nativeObj;
        if (DEBUG != 0) {
            BDJTrace.info("AudioType(" + audioType + "), AudioChannel(" + audioChannel + ")");
        }

        nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pGetMute(nativeObj, audioType, audioChannel);
        }
    }

    /**
     * Returns the native long array unchanged. The log labels element 0 as an HRESULT and element
     * 1 as the system clock, and logs a null array as null.
     */
    public long[] getNavSystemClock() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long[] clock = pGetNavSystemClock(nativeObj);
            if (DEBUG != 0) {
                if (null == clock) {
                    BDJTrace.info("null");
                } else {
                    BDJTrace.info("HRESULT = " + clock[0] + ", SystemClock = " + clock[1]);
                }
            }

            return clock;
        }
    }

    /**
     * markType must be MarkType_EntryMark (1) or MarkType_LinkPoint (2). Anything else, for
     * example 0 or 3, returns null at once, without fetching the handle or taking the lock.
     */
    public int[] getNextMarkId(int markType) {
        int[] markIndex = null;
        // Because this guard runs first, invalid types never reach native code.
        if (MarkType_EntryMark != markType && MarkType_LinkPoint != markType) {
            return markIndex;
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            markIndex = pGetNextMarkId(nativeObj, markType);
            if (DEBUG != 0) {
                String text = "null";
                if (null != markIndex) {
                    text = markIndex[0] + "";
                }

                BDJTrace.info("Type(" + markType + "), Result = " + text);
            }

            return markIndex;
        }
    }

    /**
     * Both ids are forwarded as given; the count comes back unchanged.
     */
    public int getNumberOfAngles(int playListId, int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int numberOfAngles = pGetNumberOfAngles(nativeObj, playListId, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + numberOfAngles);
            }

            return numberOfAngles;
        }
    }

    /**
     * Returns the native count for one playlist and play item; setGraphicsOffsetSequenceId takes a
     * single id and does not check it against this count.
     */
    public int getNumberOfOffsetSequenceId(int playListId, int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int numberOfOffsetSequenceId = pGetNumberOfOffsetSequenceId(nativeObj, playListId, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + numberOfOffsetSequenceId);
            }

            return numberOfOffsetSequenceId;
        }
    }

    /**
     * All three ints go to native code unchecked, and the count is logged together with the type.
     */
    public int getNumberOfStreams(int streamType, int playListId, int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int streamNum = pGetNumberOfStreams(nativeObj, streamType, playListId, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("StreamType = " + streamType + ", NumberOfStreams = " + streamNum);
            }

            return streamNum;
        }
    }

    /**
     * Returns the native count of user styles unchanged; selectUserStyle does not check against
     * it.
     */
    public int getNumberOfUserStyles() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int numUserStyles = pGetNumberOfUserStyles(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + numUserStyles);
            }

            return numUserStyles;
        }
    }

    /**
     * Returns the native long time for the picture-in-picture stream, with no conversion.
     */
    public long getPiPCurrentTime() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long time = pGetPiPCurrentTime(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + time);
            }

            return time;
        }
    }

    /**
     * Boolean counterpart of setPiPDisplay, which returns an int status instead.
     */
    public boolean getPiPDisplay() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean display = pGetPiPDisplay(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + display);
            }

            return display;
        }
    }

    /**
     * Boolean counterpart of setPiPFullScreen, which returns an int status instead.
     */
    public boolean getPiPFullScreen() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean fullScreen = pGetPiPFullScreen(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + fullScreen);
            }

            return fullScreen;
        }
    }

    /**
     * Boolean counterpart of setPiPPGtextSTStreamValid, which returns an int status instead.
     */
    public boolean getPiPPGtextSTStreamValid() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean valid = pGetPiPPGtextSTStreamValid(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + valid);
            }

            return valid;
        }
    }

    /**
     * Read-only query; this class has no matching setter.
     */
    public boolean getPiPSyncedDuringTrickPlay() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean synced = pGetPiPSyncedDuringTrickPlay(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + synced);
            }

            return synced;
        }
    }

    /**
     * queryType and para are forwarded unchanged. Because para is the caller's own array, any
     * values native code writes into it are visible to the caller after the return.
     */
    public long getPlayListInfo(int playListId, int queryType, long[] para) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            long result = pGetPlayListInfo(nativeObj, playListId, queryType, para);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + result);
            }

            return result;
        }
    }

    /**
     * The native int is logged with the playlist id and returned without mapping.
     */
    public int getPlayListPlaybackType(int playListId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int playbackType = pGetPlayListPlaybackType(nativeObj, playListId);
            if (DEBUG != 0) {
                BDJTrace.info("PlayListID:" + playListId + ", " + "Type:" + playbackType);
            }

            return playbackType;
        }
    }

    /**
     * Same guard as getNextMarkId: only types 1 and 2 reach native code, and any other type
     * returns null before the lock is taken.
     */
    public int[] getPreviousMarkId(int markType) {
        int[] markIndex = null;
        if (MarkType_EntryMark != markType && MarkType_LinkPoint != markType) {
            return markIndex;
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            markIndex = pGetPreviousMarkId(nativeObj, markType);
            if (DEBUG != 0) {
                String text = "null";
                if (null != markIndex) {
                    text = markIndex[0] + "";
                }

                BDJTrace.info("Type(" + markType + "), Result = " + text);
            }

            return markIndex;
        }
    }

    /**
     * Forwards the secondary stream number and returns the native string as given.
     */
    public String getSecondaryAudioLanguage(int streamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            String language = pGetSecondaryAudioLanguage(nativeObj, streamNum);
            if (DEBUG != 0) {
                BDJTrace.info("StreamNumber(" + streamNum + "), Result = " + language);
            }

            return language;
        }
    }

    /**
     * Returns the native array as given; the debug line prints the array reference, not its
     * elements.
     */
    public float[] getSecondaryAudioPanning() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] pannings = pGetSecondaryAudioPanning(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + pannings);
            }

            return pannings;
        }
    }

    /**
     * Both ids are forwarded, and the native int is returned unchanged.
     */
    public int getStillMode(int playListId, int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int stillMode = pGetStillMode(nativeObj, playListId, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("StillMode(" + stillMode + ")");
            }

            return stillMode;
        }
    }

    /**
     * All three ints are forwarded; the array is logged by reference and returned as given.
     */
    public String[] getStreamLanguages(int streamType, int playlistId, int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            String[] languages = pGetStreamLanguages(nativeObj, streamType, playlistId, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("StreamType = " + streamType + ", StreamLanguages = " + languages);
            }

            return languages;
        }
    }

    /**
     * Returns the native string for the stream number; the number is not checked here.
     */
    public String getSTStreamLanguage(int stStreamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            String language = pGetSTStreamLanguage(nativeObj, stStreamNum);
            if (DEBUG != 0) {
                BDJTrace.info("STStream Number(" + stStreamNum + "), Result = " + language);
            }

            return language;
        }
    }

    /**
     * Boolean counterpart of setPGtextSTStreamState, which returns an int status instead.
     */
    public boolean getSTStreamState() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean state = pGetSTStreamState(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + state);
            }

            return state;
        }
    }

    /**
     * Fetches a float array from native code and rebuilds a VideoAttribute from it. When
     * deserialize reports false, the method returns null rather than a partly filled object.
     */
    public VideoAttribute getVideoAttribute(int playListId, long mediaTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] attributes = pGetVideoAttribute(nativeObj, playListId, mediaTime);

            if (DEBUG != 0) {
                BDJTrace.info("getVideoAttribute(" + playListId + "," + mediaTime + "), Result = " + attributes);
            }

            VideoAttribute attribute = new VideoAttribute();
            // deserialize alone decides whether the native array is acceptable; anything it
            // rejects reaches the caller as null.
            if (!attribute.deserialize(attributes)) {
                if (DEBUG != 0) {
                    BDJTrace.info("getVideoAttribute(" + playListId + "," + mediaTime + "), failed");
                }

                return null;
            }

            return attribute;
        }
    }

    /**
     * Reverse direction of getVideoAttribute: serialize flattens the attribute into floats for
     * native code. attribute must not be null, because serialize is called on it.
     */
    public boolean setVideoAttribute(VideoAttribute attribute) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            float[] attributes = attribute.serialize();
            boolean result = pSetVideoAttribute(nativeObj, attributes);

            if (DEBUG != 0) {
                BDJTrace.info("setVideoAttribute(" + attributes + "), Result = " + result);
            }

            return result;
        }
    }

    /**
     * Returns the native int array unchanged. The debug line reads a three-element array as main
     * codec, sub codec and a same-as-current value; for example, {0x9002, 0x9001, 1} logs
     * MPEG4_AVC and MPEG2. Null or any other length is logged as an error.
     */
    public int[] getVideoStreamCodec(int playListId, int playItemId, long mediaTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int[] codec = pGetVideoStreamCodec(nativeObj, playListId, playItemId, mediaTime);

            if (DEBUG != 0) {
                if (null != codec && 3 == codec.length) {
                    BDJTrace.info("MainVideoCodec: " + getVideoCodecName(codec[0]) + ", SubVideoCodec: " +
                            getVideoCodecName(codec[1]) + ", Same as current: " + codec[2]);
                } else {
                    BDJTrace.error("Can't get video codec");
                }
            }

            return codec;
        }
    }

    /**
     * Forwards the playlist id and returns the native boolean unchanged.
     */
    public boolean isPlayListExist(int playListId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean exist = pIsPlayListExist(nativeObj, playListId);
            if (DEBUG != 0) {
                BDJTrace.info("PlayList(" + playListId + "), Result = " + exist);
            }

            return exist;
        }
    }

    /**
     * Forwards the playlist id and returns the native boolean unchanged.
     */
    public boolean is3DPlayList(int playListId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean exist = pIs3DPlayList(nativeObj, playListId);
            if (DEBUG != 0) {
                BDJTrace.info("PlayList(" + playListId + "), Result = " + exist);
            }

            return exist;
        }
    }

    /**
     * Forwards the play item id and returns the native status, logged in hex.
     */
    public int linkPlayItemInPlayList(int playItemId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pLinkPlayItemInPlayList(nativeObj, playItemId);
            if (DEBUG != 0) {
                BDJTrace.info("PlayItem(" + playItemId + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * The path is passed as given, with no existence check in Java, and the status is logged in
     * hex.
     */
    public int loadAudioFileToBuffer(String path) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pLoadAudioFileToBuffer(nativeObj, path);
            if (DEBUG != 0) {
                BDJTrace.info("Path(" + path + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * One boolean toggles the pause state in native code; startAsynchronousPiP and
     * stopAsynchronousPiP are the other wrappers for this picture-in-picture mode.
     */
    public int pauseAsynchronousPiP(boolean pause) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPauseAsynchronousPiP(nativeObj, pause);
            if (DEBUG != 0) {
                BDJTrace.info("PauseON(" + pause + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * The three playInteractiveAudio overloads name the sound by bytes, sound id or path, and each
     * forwards audioIndex unchanged.
     */
    public int playInteractiveAudio(int audioIndex, byte[] audioData) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudio(nativeObj, audioIndex, audioData);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Sound-id overload; the id and the hex status are logged.
     */
    public int playInteractiveAudio(int audioIndex, int soundID) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudio(nativeObj, audioIndex, soundID);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "AudioIndex(" + audioIndex + "), SoundID(" + soundID + ")," + " Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Path overload; the path is forwarded and logged as given.
     */
    public int playInteractiveAudio(int audioIndex, String path) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudio(nativeObj, audioIndex, path);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "AudioIndex(" + audioIndex + "), Path(" + path + ")," + " Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Timed variant of the byte overload; startTime and endTime are passed through with no
     * ordering check.
     */
    public int playInteractiveAudioAtTime(int audioIndex, byte[] audioData, long startTime, long endTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudioAtTime(nativeObj, audioIndex, audioData, startTime, endTime);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), StartTime(" + startTime + "), EndTime(" + endTime + ")," +
                        " Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Timed sound-id overload; both times are logged and forwarded unchanged.
     */
    public int playInteractiveAudioAtTime(int audioIndex, int soundID, long startTime, long endTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudioAtTime(nativeObj, audioIndex, soundID, startTime, endTime);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), SoundID(" + soundID + "), StartTime(" + startTime +
                        "), EndTime(" + endTime + ")," + " Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Timed path overload; both times are logged and forwarded unchanged.
     */
    public int playInteractiveAudioAtTime(int audioIndex, String path, long startTime, long endTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pPlayInteractiveAudioAtTime(nativeObj, audioIndex, path, startTime, endTime);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), Path(" + path + "), StartTime(" + startTime +
                        "), EndTime(" + endTime + ")," + " Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * All nine arguments go to native code unchanged. The request is logged before the lock, so
     * its log line can appear while another thread still holds the lock. startTime is not printed
     * in the log.
     */
    public int playPlayList(int playListId, int playMarkId, int playItemId, int mainVideoStreamId, int mainAudioStreamId,
                            int subVideoStreamId, int subAudioStreamId, int STStreamId, long startTime) {
        if (DEBUG != 0) {
            BDJTrace.info(
                    "PlayList(" + playListId + "), PlayMark(" + playMarkId + "), PlayItem(" + playItemId + ")," + " PriVideo(" +
                            mainVideoStreamId + "), " + "PriAudio(" + mainAudioStreamId + "), " + "SecVideo(" + subVideoStreamId +
                            "), " + "SecAudio(" + subAudioStreamId + "), PGTextST(" + STStreamId + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pPlayPlayList(nativeObj, playListId, playMarkId, playItemId, mainVideoStreamId, mainAudioStreamId,
                    subVideoStreamId, subAudioStreamId, STStreamId, startTime);
        }
    }

    /**
     * Takes no mark or play item ids but adds an end time. The log labels startTime as MediaTime
     * and leaves endTime out.
     */
    public int playPlayListAtTime(int playListId, int mainVideoStreamId, int mainAudioStreamId, int subVideoStreamId,
                                  int subAudioStreamId, int STStreamId, long startTime, long endTime) {
        if (DEBUG != 0) {
            BDJTrace.info(
                    "PlayList(" + playListId + "), PriVideo(" + mainVideoStreamId + ")," + " PriAudio(" + mainAudioStreamId +
                            "), " + "SecVideo(" + subVideoStreamId + "), " + "SecAudio(" + subAudioStreamId + ")," +
                            " PGTextST(" + STStreamId + "), " + "MediaTime(" + startTime + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pPlayPlayListAtTime(nativeObj, playListId, mainVideoStreamId, mainAudioStreamId, subVideoStreamId,
                    subAudioStreamId, STStreamId, startTime, endTime);
        }
    }

    /**
     * Forwards the playlist id and returns the native boolean unchanged.
     */
    public boolean prefetchPlayList(int playListId) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pPrefetchPlayList(nativeObj, playListId);
            if (DEBUG != 0) {
                BDJTrace.info("Prefetch PlayList:" + playListId + ", " + "result = " + result);
            }

            return result;
        }
    }

    /**
     * Forwards the angle number unchecked and logs the status in hex.
     */
    public int selectAngle(int angleNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSelectAngle(nativeObj, angleNum);
            if (DEBUG != 0) {
                BDJTrace.info("Angle Number(" + angleNum + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * streamType and streamNum go to native code unchecked. The status is logged in decimal, not
     * in hex.
     */
    public int selectStream(int streamType, int streamNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSelectStream(nativeObj, streamType, streamNum);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "StreamType = " + streamType + ", StreamNum = " + streamNum + ", " + "result = " + result);
            }

            return result;
        }
    }

    /**
     * Forwards the style number without checking it against getNumberOfUserStyles.
     */
    public int selectUserStyle(int styleNum) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSelectUserStyle(nativeObj, styleNum);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "UserStyleNumber(" + styleNum + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * The three components go to native code as separate ints; their range is not checked here.
     */
    public int setBackgroundColor(int r, int g, int b) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetBackgroundColor(nativeObj, r, g, b);
            if (DEBUG != 0) {
                BDJTrace.info("R(" + r + "), G(" + g + "), B(" + b + ")" + ", Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Builds a Color from the single packed int using java.awt.Color's form: bits 16 to 23 are
     * red, 8 to 15 green, 0 to 7 blue, and alpha is forced opaque. For example, 0x102030 gives
     * R16, G32 and B48.
     */
    public Color getBackgroundColor() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int rgb = pGetBackgroundColor(nativeObj);
            Color color = new Color(rgb);
            if (DEBUG != 0) {
                BDJTrace.info("getBackgroundColor R(" + color.getRed() + "), G(" + color.getGreen() + "), B(" +
                        color.getBlue() + ")");
            }
            return color;
        }
    }

    /**
     * Setter paired with getBDJMetadataOn; the native boolean is logged together with the
     * requested state.
     */
    public boolean setBDJMetadataOn(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pSetBDJMetadataOn(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("ON(" + on + "), Result = " + result);
            }

            return result;
        }
    }

    /**
     * level is forwarded as given, so the InvalidLevel constant is never checked on the way in.
     */
    public int setGainLevel(int audioType, int audioChannel, float level) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetGainLevel(nativeObj, audioType, audioChannel, level);
            if (DEBUG != 0) {
                BDJTrace.info("AudioType(" + audioType + "), AudioChannel(" + audioChannel + ")," + " Level(" + level +
                        "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Both pan values are forwarded unchanged for one audio index, and the status is logged in
     * hex.
     */
    public int setInteractivePanningControl(int audioIndex, float panX, float panY) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetInteractivePanningControl(nativeObj, audioIndex, panX, panY);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), PanX(" + panX + "), PanY(" + panY + ")," + " Result = " +
                        Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Sets or clears one alarm time; only the time and the result are logged, not the on flag.
     */
    public boolean setMediaTimeNotification(long time, boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pSetMediaTimeNotification(nativeObj, time, on);
            if (DEBUG != 0) {
                BDJTrace.info("TimeAlarm(" + time + "), Result = " + result);
            }

            return result;
        }
    }

    /**
     * Array overload: the whole array is handed to native code in one call, and only the result is
     * logged.
     */
    public boolean setMediaTimeNotification(long[] times) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pSetMediaTimeNotification(nativeObj, times);
            if (DEBUG != 0) {
                BDJTrace.info("result = " + result);
            }

            return result;
        }
    }

    /**
     * Logs before the handle is fetched and before the lock, then returns the native status
     * without logging it.
     */
    public int setMute(int audioType, int audioChannel, boolean on) {
        if (DEBUG != 0) {
            BDJTrace.info("AudioType(" + audioType + "), AudioChannel(" + audioChannel + "), OnOff(" + on + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pSetMute(nativeObj, audioType, audioChannel, on);
        }
    }

    /**
     * Setter paired with getSTStreamState; the status is logged in hex.
     */
    public int setPGtextSTStreamState(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetPGtextSTStreamState(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("StreamState(" + on + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Setter paired with getPiPDisplay; the status is logged in hex.
     */
    public int setPiPDisplay(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetPiPDisplay(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("ON(" + on + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Setter paired with getPiPFullScreen; the status is logged in hex.
     */
    public int setPiPFullScreen(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetPiPFullScreen(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("FullScreen(" + on + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Setter paired with getPiPPGtextSTStreamValid; the status is logged in hex.
     */
    public int setPiPPGtextSTStreamValid(boolean on) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetPiPPGtextSTStreamValid(nativeObj, on);
            if (DEBUG != 0) {
                BDJTrace.info("SetValid(" + on + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Logs the requested time before the lock and returns the native status without logging it.
     */
    public int setPlayListStopTime(long time) {
        if (DEBUG != 0) {
            BDJTrace.info("PlayList StopTime(" + time + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pSetPlayListStopTime(nativeObj, time);
        }
    }

    /**
     * The float rate is forwarded unchanged; the status is logged in hex.
     */
    public int setRate(float rate) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetRate(nativeObj, rate);
            if (DEBUG != 0) {
                BDJTrace.info("Rate(" + rate + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Setter paired with getSecondaryAudioPanning; both values are forwarded as given.
     */
    public int setSecondaryAudioPanning(float panX, float panY) {
        long nativeObject = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSetSecondaryAudioPanning(nativeObject, panX, panY);
            if (DEBUG != 0) {
                BDJTrace.info(
                        "(" + panX + ", " + panY + ", " + "Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Both codes are forwarded without being checked against the VIDEO_CODEC constants; only the
     * boolean result is logged.
     */
    public boolean setVideoCodec(int mainCodec, int subCodec) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pSetVideoCodec(nativeObj, mainCodec, subCodec);
            if (DEBUG != 0) {
                BDJTrace.info("result = " + result);
            }

            return result;
        }
    }

    /**
     * The mark index is forwarded unchecked, and the status is logged in hex.
     */
    public int skipToMark(int markIndex) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pSkipToMark(nativeObj, markIndex);
            if (DEBUG != 0) {
                BDJTrace.info("Mark(" + markIndex + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Takes no arguments; the status is logged in hex, as it is in pauseAsynchronousPiP and
     * stopAsynchronousPiP.
     */
    public int startAsynchronousPiP() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pStartAsynchronousPiP(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Logs before the lock and returns the native status without logging it; isStillState is the
     * boolean query.
     */
    public int setStillState(boolean on) {
        if (DEBUG != 0) {
            BDJTrace.info("setStillState(" + on + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pSetStillState(nativeObj, on);
        }
    }

    /**
     * Logs before the lock and returns the native status without logging it.
     */
    public int still(boolean on) {
        if (DEBUG != 0) {
            BDJTrace.info("Still(" + on + ")");
        }

        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pStill(nativeObj, on);
        }
    }

    /**
     * Logs before fetching the handle and the lock; the native status is returned without logging.
     */
    public int cancelRateChangeRequest() {
        if (DEBUG != 0) {
            BDJTrace.info("cancelRate0Request()");
        }
        final long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            return pCancelRateChangeRequest(nativeObj);
        }
    }

    /**
     * Takes no arguments; the status is logged in hex.
     */
    public int stopAsynchronousPiP() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pStopAsynchronousPiP(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Forwards the audio index used by the play methods and logs the status in hex.
     */
    public int stopInteractiveAudio(int audioIndex) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pStopInteractiveAudio(nativeObj, audioIndex);
            if (DEBUG != 0) {
                BDJTrace.info("AudioIndex(" + audioIndex + "), Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Takes no arguments; the status is logged in hex.
     */
    public int stopPlayList() {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            int result = pStopPlayList(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("Result = " + Integer.toHexString(result));
            }

            return result;
        }
    }

    /**
     * Forwards the media time unchanged and returns the native boolean.
     */
    public boolean syncMediaTime(long mediaTime) {
        long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            boolean result = pSyncMediaTime(nativeObj, mediaTime);
            if (DEBUG != 0) {
                BDJTrace.info("Prefetch PlayList, result = " + result);
            }

            return result;
        }
    }

    /**
     * The id is not checked against getNumberOfOffsetSequenceId before it goes to native code.
     */
    public boolean setGraphicsOffsetSequenceId(final int offsetSequenceId) {
        final long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            final boolean result = pSetGraphicsOffsetSequenceId(nativeObj, offsetSequenceId);
            if (DEBUG != 0) {
                BDJTrace.info("setGraphicsOffsetSequenceId (" + offsetSequenceId + "), result = " + result);
            }
            return result;
        }
    }

    /**
     * Getter paired with setGraphicsOffsetSequenceId; the native int is returned unchanged.
     */
    public int getGraphicsOffsetSequenceId() {
        final long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            final int id = pGetGraphicsOffsetSequenceId(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("getGraphicsOffsetSequenceId, result = " + id);
            }
            return id;
        }
    }

    /**
     * The alignment is not checked against NOT_ALIGNED, TOP_ALIGNED or BOTTOM_ALIGNED before it
     * goes to native code.
     */
    public boolean setAlignedSubtitle(final int alignment) {
        final long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            final boolean result = pSetAlignedSubtitle(nativeObj, alignment);
            if (DEBUG != 0) {
                BDJTrace.info("setAlignedSubtitle(" + alignment + "), result = " + result);
            }
            return result;
        }
    }

    /**
     * Returns the native int unchanged; it is not mapped onto the alignment constants.
     */
    public int getAlignedSubtitle() {
        final long nativeObj = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock()) {
            final int alignment = pGetAlignedSubtitle(nativeObj);
            if (DEBUG != 0) {
                BDJTrace.info("getAlignedSubtitle, result = " + alignment);
            }
            return alignment;
        }
    }

    /**
     * Each native method takes the context handle as its first argument. Because they are private,
     * only the wrappers above call them, and every one of those calls happens while holding the
     * native lock.
     */
    private native boolean pCheckPlayItemStill(long nativeObj);

    private native boolean pIsStillState(long nativeObj);

    private native boolean pIsAsyncStream(long nativeObj, int streamType, int streamNum);

    private native boolean pDeallocate(long nativeObj, int userPlaneId);

    private native int pDispalyVideoDripPlane(long nativeObj, boolean on);

    /**
     * Receives the five-float array built by drawBackgroundImage: a flag followed by x, y, width
     * and height.
     */
    private native boolean pDrawBackgroundImage(long nativeObj, int userPlaneId, float[] rect);

    /**
     * Receives two arrays packed the same way, the left one first.
     */
    private native boolean pDrawSSBackgroundImage(long nativeObj, int leftPlaneId, int rightPlaneId, float[] leftRect,
                                                  float[] rightRect);

    private native int pDripFeedData(long nativeObj, byte[] data);

    private native String pGetAudioLanguage(long nativeObj, int audioStreamNum);

    private native int pGetBackgroundColor(long nativeObj);

    private native boolean pGetBDJMetadataOn(long nativeObj);

    private native int pGetCurrenrUserStyle(long nativeObj);

    private native int pGetCurrentAngleNum(long nativeObj);

    private native long pGetCurrentMediaNanosecond(long nativeObj);

    private native float[] pGetCurrentSpeed(long nativeObj);

    private native int pGetCurrentStreamNumber(long nativeObj, int streamType);

    private native int pGetCurrentSTStreamType(long nativeObj, int playListId, int playItemId, int streamNum);

    private native long pGetIACurrentNanosecondTime(long nativeObj, int audioIndex);

    /**
     * The three overloads here are told apart by their second parameter type; the
     * getInteractiveAudioDuration wrapper with the same parameter type is the one that calls each.
     */
    private native long pGetInteractiveAudioDuration(long nativeObj, byte[] data);

    private native long pGetInteractiveAudioDuration(long nativeObj, int soundID);

    private native long pGetInteractiveAudioDuration(long nativeObj, String path);

    private native int pGetInteractiveAudioPBState(long nativeObj, int audioIndex);

    private native float pGetGainLevel(long nativeObj, int audioType, int audioChannel);

    private native float[] pGetInteractivePanning(long nativeObj, int audioIndex);

    private native boolean pGetMute(long nativeObj, int audioType, int audioChannel);

    private native long[] pGetNavSystemClock(long nativeObj);

    private native int[] pGetNextMarkId(long nativeObj, int markType);

    private native int pGetNumberOfAngles(long nativeObj, int playListId, int playItemId);

    private native int pGetNumberOfOffsetSequenceId(long nativeObj, int playListId, int playItemId);

    private native int pGetNumberOfStreams(long nativeObj, int streamType, int playListId, int playItemId);

    private native int pGetNumberOfUserStyles(long nativeObj);

    private native long pGetPiPCurrentTime(long nativeObj);

    private native boolean pGetPiPDisplay(long nativeObj);

    private native boolean pGetPiPFullScreen(long nativeObj);

    private native boolean pGetPiPPGtextSTStreamValid(long nativeObj);

    private native boolean pGetPiPSyncedDuringTrickPlay(long nativeObj);

    private native long pGetPlayListInfo(long nativeObj, int playListId, int queryType, long[] para);

    private native int pGetPlayListPlaybackType(long nativeObj, int playListId);

    private native int[] pGetPreviousMarkId(long nativeObj, int markType);

    private native String pGetSecondaryAudioLanguage(long nativeObj, int streamNum);

    private native float[] pGetSecondaryAudioPanning(long nativeObj);

    private native int pGetStillMode(long nativeObj, int playListId, int playItemId);

    private native String[] pGetStreamLanguages(long nativeObj, int streamType, int playlistId, int playItemId);

    private native String pGetSTStreamLanguage(long nativeObj, int stStreamNum);

    private native boolean pGetSTStreamState(long nativeObj);

    private native float[] pGetVideoAttribute(long nativeObj, int playListId, long mediaTime);

    private native boolean pSetVideoAttribute(long nativeObj, float[] attributes);

    private native int[] pGetVideoStreamCodec(long nativeObj, int playListId, int playItemId, long mediaTime);

    private native boolean pIsPlayListExist(long nativeObj, int playListId);

    private native boolean pIs3DPlayList(long nativeObj, int playListId);

    private native int pLinkPlayItemInPlayList(long nativeObj, int playItemId);

    private native int pLoadAudioFileToBuffer(long nativeObj, String path);

    private native int pPauseAsynchronousPiP(long nativeObj, boolean pause);

    /**
     * Overloads chosen by parameter type, matching the three playInteractiveAudio wrappers.
     */
    private native int pPlayInteractiveAudio(long nativeObj, int audioIndex, byte[] audioData);

    private native int pPlayInteractiveAudio(long nativeObj, int audioIndex, int soundID);

    private native int pPlayInteractiveAudio(long nativeObj, int audioIndex, String path);

    /**
     * Timed overloads; start and end times arrive exactly as the wrappers received them.
     */
    private native int pPlayInteractiveAudioAtTime(long nativeObj, int audioIndex, byte[] audioData, long startTime,
                                                   long endTime);

    private native int pPlayInteractiveAudioAtTime(long nativeObj, int audioIndex, int soundID, long startTime,
                                                   long endTime);

    private native int pPlayInteractiveAudioAtTime(long nativeObj, int audioIndex, String path, long startTime,
                                                   long endTime);

    private native int pPlayPlayList(long nativeObj, int playListId, int playMarkId, int playItemId,
                                     int mainVideoStreamId, int mainAudioStreamId, int subVideoStreamId,
                                     int subAudioStreamId, int STStreamId, long startTime);

    private native int pPlayPlayListAtTime(long nativeObj, int playListId, int mainVideoStreamId, int mainAudioStreamId,
                                           int subVideoStreamId, int subAudioStreamId, int STStreamId, long startTime,
                                           long endTime);

    private native boolean pPrefetchPlayList(long nativeObj, int playListId);

    private native int pSelectAngle(long nativeObj, int angleNum);

    private native int pSelectStream(long nativeObj, int streamType, int streamNum);

    private native int pSelectUserStyle(long nativeObj, int styleNum);

    private native int pSetBackgroundColor(long nativeObj, int r, int g, int b);

    private native boolean pSetBDJMetadataOn(long nativeObj, boolean on);

    private native int pSetGainLevel(long nativeObj, int audioType, int audioChannel, float level);

    private native int pSetInteractivePanningControl(long nativeObj, int audioIndex, float panX, float panY);

    /**
     * Two overloads: a single alarm with an on flag, or a whole array of alarm times.
     */
    private native boolean pSetMediaTimeNotification(long nativeObj, long alarmTime, boolean on);

    private native boolean pSetMediaTimeNotification(long nativeObj, long[] alarmTimes);

    private native int pSetMute(long nativeObj, int audioType, int audioChannel, boolean on);

    private native int pSetPGtextSTStreamState(long nativeObj, boolean on);

    private native int pSetPiPDisplay(long nativeObj, boolean on);

    private native int pSetPiPFullScreen(long nativeObj, boolean on);

    private native int pSetPiPPGtextSTStreamValid(long nativeObj, boolean on);

    private native int pSetPlayListStopTime(long nativeObj, long stopTime);

    private native int pSetRate(long nativeObj, float rate);

    private native int pSetSecondaryAudioPanning(long nativeObject, float panX, float panY);

    private native boolean pSetVideoCodec(long nativeObj, int mainCodec, int subCodec);

    private native int pSkipToMark(long nativeObj, int markIndex);

    private native int pStartAsynchronousPiP(long nativeObj);

    private native int pStill(long nativeObj, boolean on);

    private native int pSetStillState(long nativeObj, boolean on);

    private native int pCancelRateChangeRequest(long nativeObj);

    private native int pStopAsynchronousPiP(long nativeObj);

    private native int pStopInteractiveAudio(long nativeObj, int audioIndex);

    private native int pStopPlayList(long nativeObj);

    private native boolean pSyncMediaTime(long nativeObj, long mediaTime);

    private native boolean pSetGraphicsOffsetSequenceId(long nativeObj, int id);

    private native int pGetGraphicsOffsetSequenceId(long nativeObj);

    private native boolean pSetAlignedSubtitle(long nativeObj, int alignment);

    private native int pGetAlignedSubtitle(long nativeObj);

    /**
     * Declared last, but called only from getCurrentBDLocatorFromC, which forwards its boolean
     * unchanged.
     */
    private native String pGetCurrentBDLocatorFromC(long nativeObj, boolean aNeedEntireCPILocatorSyntax);

};
