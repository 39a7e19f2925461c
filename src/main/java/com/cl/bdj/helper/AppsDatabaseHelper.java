/*
 * Wraps a native application database so the player can ask it for app classpaths, cache paths,
 * bindings, profiles, priorities, names, icons, parameters, class names and HAVi settings. Nearly
 * every getter reads the native context handle from MainXletContext and then calls its private
 * native counterpart while holding MainXletContext's native lock, so these queries are serialized
 * with any other code that takes the same lock. The jar cache path and the three resolution
 * lookups are worked out in Java alone, and getInitHAViFromResolution maps a resolution back to a
 * config id. A static DEBUG flag, off as shown, gates a trace of each result.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.util.BDJTrace;

import java.io.File;

import org.dvb.application.AppID;

/**
 * Holds static methods only; the private constructor below keeps it from being instantiated.
 */
public final class AppsDatabaseHelper
{
    /**
     * The root directory of the DSM-CC object carousel cache.
     */
    public static final String DSMCC_CACHE_ROOT = "/DOCR";

    /**
     * Indicates that a value was invalid or could not be obtained.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * Returned by getInitHAViFromResolution when no table row matches; it lies outside the ids 1
     * to 6 that the resolution lookups accept.
     */
    public static final int INVALID_HAVI_CONFIG_ID = 0;

    public static final int BDROM_BDJIO_2D = 0;
    public static final int BDROM_BDJIO_PREVIOUS = 1;
    public static final int BDROM_BDJIO_STEREOSCOPIC = 2;
    public static final int BDROM_BDJIO_RESERVED = 3;

    /**
     * Not final, so it only changes if code assigns it; while false, every "return ..." trace line
     * below is skipped.
     */
    private static boolean DEBUG = false;

    private AppsDatabaseHelper()
    {
    }

    public static String getAppClasspathExt(int appNumber, int applicationID)
    {
        // The handle is read before the lock is taken and is handed to the native call as its
        // database argument.
        long aDatabase = MainXletContext.getNativeContextID();
        String classpath = null;

        // Every native call in this class runs inside this same monitor, so two threads never
        // enter the native database through these methods at once.
        synchronized (MainXletContext.getNativeLock())
        {
            classpath = pGetAppClasspathExt(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + classpath + " ___");
            }
        }
        return classpath;
    }

    public static String getAppCacheBase()
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String path = null;

        synchronized (MainXletContext.getNativeLock())
        {
            path = pGetAppCacheBase(aDatabase);
            // Backslashes from the native path are swapped for the platform separator, so on a '/'
            // system "a\b" becomes "a/b". The native call must return non-null here, or replace
            // throws a NullPointerException inside the lock.
            path = path.replace('\\', File.separatorChar);
            if (DEBUG)
            {
                BDJTrace.info("return " + path + " ___");
            }
        }
        return path;
    }

    public static String getAppJarCacheBase(int appNumber, int applicationID)
    {
        // Built without any native call, so it needs no lock; on a '/' system the result is
        // "/DOCR/signed/" or "/DOCR/unsigned/", chosen only by whether BDJSecurityUtil puts
        // applicationID in the signed range.
        String path = DSMCC_CACHE_ROOT + File.separatorChar;
        if (BDJSecurityUtil.isAppIDSignedRange(applicationID))
        {
            path += "signed" + File.separatorChar;
        }
        else
        {
            path += "unsigned" + File.separatorChar;
        }
        if (DEBUG)
        {
            BDJTrace.info("return " + path + " ___");
        }
        return path;
    }

    public static String[][] getAppCacheInfo()
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String[][] info = null;
        synchronized (MainXletContext.getNativeLock())
        {
            info = pGetAppCacheInfo(aDatabase);
            if (DEBUG)
            {
                // Printing an array this way logs its type and identity hash, not its entries.
                BDJTrace.info("return " + info + " ___");
            }
        }
        return info;
    }

    public static int getAppBinding(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int binding = INVALID_VALUE;

        synchronized (MainXletContext.getNativeLock())
        {
            binding = pGetAppBinding(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + binding + " ___");
            }
        }
        return binding;
    }

    public static String getAppBaseDirectory(int appNumber, int applicationID)
    {
        if (DEBUG)
        {
            BDJTrace.info("start ===");
        }
        long aDatabase = MainXletContext.getNativeContextID();
        String appBaseDirectory = null;
        synchronized (MainXletContext.getNativeLock())
        {
            appBaseDirectory = pGetAppBaseDirectory(aDatabase, appNumber, applicationID);

            if (DEBUG)
            {
                BDJTrace.info("return " + appBaseDirectory + " ___");
            }
        }
        return appBaseDirectory;
    }

    /**
     * Maps a HAVi config id to {width, height, aspect horizontal, aspect vertical}. An unknown id,
     * including 0 or a negative value, is logged as an error and falls back to 1920x1080 16:9, so
     * the result is never null. Each call builds a new array, so a caller may change it without
     * affecting later calls.
     */
    public static int[] getInitHAViBackgroundResolution(int configID)
    {
        int[] res = null;
        switch (configID)
        {
            case 1:
                res = new int[] {1920, 1080, 16, 9 };
                break;
            case 2:
                res = new int[] {1280, 720, 16, 9 };
                break;
            // Ids 3 and 4 give the same 720x576 4:3 values, in this table and in the video and
            // graphics tables.
            case 3:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 4:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 5:
                res = new int[] {720, 480, 4, 3 };
                break;
            case 6:
                res = new int[] {1920, 1080, 16, 9 };
                break;
            default:
                BDJTrace.error("unknown background initial HAVI config id, set as 1920x1080");
                res = new int[] {1920, 1080, 16, 9 };
                break;
        }
        if (DEBUG)
        {
            BDJTrace.info("return " + res + " ___");
        }
        return res;
    }

    /**
     * Uses the same id-to-resolution rows as the background lookup, including the 1920x1080
     * fallback for an unknown id.
     */
    public static int[] getInitHAViVideoResolution(int configID)
    {
        int[] res = null;
        switch (configID)
        {
            case 1:
                res = new int[] {1920, 1080, 16, 9 };
                break;
            case 2:
                res = new int[] {1280, 720, 16, 9 };
                break;
            case 3:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 4:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 5:
                res = new int[] {720, 480, 4, 3 };
                break;
            case 6:
                res = new int[] {1920, 1080, 16, 9 };
                break;
            default:
                BDJTrace.error("unknown video initial HAVI config id, set as 1920x1080");
                res = new int[] {1920, 1080, 16, 9 };
                break;
        }
        if (DEBUG)
        {
            BDJTrace.info("return " + res + " ___");
        }
        return res;
    }

    /**
     * Matches the background and video tables except for id 6, where graphics is 960x540 16:9
     * rather than 1920x1080.
     */
    public static int[] getInitHAViGraphicsResolution(int configID)
    {
        int[] res = null;
        switch (configID)
        {
            case 1:
                res = new int[] {1920, 1080, 16, 9 };
                break;
            case 2:
                res = new int[] {1280, 720, 16, 9 };
                break;
            case 3:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 4:
                res = new int[] {720, 576, 4, 3 };
                break;
            case 5:
                res = new int[] {720, 480, 4, 3 };
                break;
            case 6:
                res = new int[] {960, 540, 16, 9 };
                break;
            default:
                BDJTrace.error("unknown graphics initial HAVI config id, set as 1920x1080");
                res = new int[] {1920, 1080, 16, 9 };
                break;
        }
        if (DEBUG)
        {
            BDJTrace.info("return " + res + " ___");
        }
        return res;
    }

    /**
     * The output mode comes from the native database, keyed by configID. INVALID_VALUE is only the
     * starting value, because the native result always replaces it.
     */
    public static int getInitHAVIOutputMode(int configID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int outputMode = INVALID_VALUE;

        synchronized (MainXletContext.getNativeLock())
        {
            outputMode = pGetInitHAVIOutputMode(aDatabase, configID);
            if (DEBUG)
            {
                BDJTrace.info("return " + outputMode + " ___");
            }
        }
        return outputMode;
    }

    /**
     * Asks the native database to translate configID into a HAVi config id; nothing is checked or
     * mapped on the Java side.
     */
    public static int getInitHAVIConfigId(int configID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int haviConfigID = INVALID_VALUE;

        synchronized (MainXletContext.getNativeLock())
        {
            haviConfigID = pGetInitHAVIConfigId(aDatabase, configID);
            if (DEBUG)
            {
                BDJTrace.info("return " + haviConfigID + " ___");
            }
        }
        return haviConfigID;
    }

    /**
     * Reverse lookup: it compares the first four entries of res against each row and returns the
     * id in the fifth column of the first row that matches. res must be non-null with at least
     * four entries, or indexing throws. For example, {1280, 720, 16, 9} gives 2, and {1920, 1080,
     * 16, 9} gives 1, never 6. {720, 576, 4, 3} gives 4, so id 3 does not come back from a round
     * trip. Anything else gives INVALID_HAVI_CONFIG_ID.
     */
    public static int getInitHAViFromResolution(int[] res)
    {
        // width, height, aspect ratio horizontal, aspect ratio vertical, HAVI config id
        final int[][] haviConfigTable = new int[][] {
                {1920, 1080, 16, 9, 1 },
                {1280, 720, 16, 9, 2 },
                {960, 540, 16, 9, 6 },
                {720, 480, 4, 3, 5 },
                {720, 576, 4, 3, 4 } };

        int ret = INVALID_HAVI_CONFIG_ID;
        for (int i = 0; i < haviConfigTable.length; ++i)
        {
            if (haviConfigTable[i][0] == res[0]
                    && haviConfigTable[i][1] == res[1]
                    && haviConfigTable[i][2] == res[2]
                    && haviConfigTable[i][3] == res[3])
            {
                // Column 4 holds the config id; break keeps the first matching row.
                ret = haviConfigTable[i][4];
                break;
            }
        }
        if (DEBUG)
        {
            BDJTrace.info("return " + ret + " ___");
        }
        return ret;
    }

    /**
     * Returns the profile value stored for this app exactly as the native side reports it.
     */
    public static int getProfile(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int profile = INVALID_VALUE;
        synchronized (MainXletContext.getNativeLock())
        {
            profile = pGetProfile(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + profile + " ___");
            }
        }
        return profile;
    }

    public static int getAppPriority(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int priority = INVALID_VALUE;
        synchronized (MainXletContext.getNativeLock())
        {
            priority = pGetAppPriority(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + priority + " ___");
            }
        }
        return priority;
    }

    /**
     * The control code is passed through unchanged; this class gives no meaning to its values.
     */
    public static int getAppControlCode(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int controlCode = INVALID_VALUE;

        synchronized (MainXletContext.getNativeLock())
        {
            controlCode = pGetAppControlCode(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + controlCode + " ___");
            }
        }
        return controlCode;
    }

    /**
     * Reports whether the native database holds an entry for this appNumber and applicationID
     * pair.
     */
    public static boolean hasApp(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        boolean hasapp = false;
        synchronized (MainXletContext.getNativeLock())
        {
            hasapp = pHasApp(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + hasapp + " ___");
            }
        }
        return hasapp;
    }

    public static boolean getIsTitleBound(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        boolean isTitleBound = false;

        synchronized (MainXletContext.getNativeLock())
        {
            isTitleBound = pGetIsTitleBound(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + isTitleBound + " ___");
            }
        }
        return isTitleBound;
    }

    public static boolean getIsDiscBound(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        boolean isDiscBound = false;

        synchronized (MainXletContext.getNativeLock())
        {
            isDiscBound = pGetIsDiscBound(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + isDiscBound + " ___");
            }
        }
        return isDiscBound;
    }

    /**
     * Counts apps across the database as a whole, with no app or title argument, unlike
     * getAvailableAppIDs.
     */
    public static int getAvailableAppCount()
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int count = 0;

        synchronized (MainXletContext.getNativeLock())
        {
            count = pGetAvailableAppCount(aDatabase);
            if (DEBUG)
            {
                BDJTrace.info("return " + count + " ___");
            }
        }
        return count;
    }

    /**
     * Queries with whatever title BDJAppManager reports as current at the moment of the call, so
     * the result changes when the title changes.
     */
    public static AppID[] getAvailableAppIDs()
    {
        return getAvailableAppIDs(BDJAppManager.getInstance()
                .getCurrentTitleNumber());
    }

    /**
     * The argument selects which number to query; the AppID objects are built by the native side.
     */
    public static AppID[] getAvailableAppIDs(int appNumberToQuery)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        AppID[] appIDs = null;
        synchronized (MainXletContext.getNativeLock())
        {
            appIDs = pGetAvailableAppIDs(aDatabase, appNumberToQuery);
            if (DEBUG)
            {
                BDJTrace.info("return " + appIDs + " ___");
            }
        }
        return appIDs;
    }

    public static String[] getAvailableAppNameLangs(int appNumber,
            int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String[] appNames = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appNames = pGetAvailableAppNameLangs(aDatabase, appNumber,
                    applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + appNames + " ___");
            }
        }
        return appNames;
    }

    public static String getAppName(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String appName = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appName = pGetAppName(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + appName + " ___");
            }
        }
        return appName;
    }

    /**
     * lang is forwarded to the native lookup as given, with no null check or normalization here.
     */
    public static String getAppNameByLang(int appNumber, int applicationID,
            String lang)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String appName = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appName = pGetAppNameByLang(aDatabase, appNumber, applicationID, lang);
            if (DEBUG)
            {
                BDJTrace.info("return " + appName + " ___");
            }
        }
        return appName;
    }

    public static String getAppIconLocator(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String appIconLocator = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appIconLocator = pGetAppIconLocator(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + appIconLocator + " ___");
            }
        }
        return appIconLocator;
    }

    /**
     * The flags are returned as a raw int; bit meanings are left to callers.
     */
    public static int getAppIconFlags(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        int appIconFlags = 0x00;

        synchronized (MainXletContext.getNativeLock())
        {
            appIconFlags = pGetAppIconFlags(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + appIconFlags + " ___");
            }
        }
        return appIconFlags;
    }

    public static String[] getAppParameters(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String[] parameters = null;

        synchronized (MainXletContext.getNativeLock())
        {
            parameters = pGetAppParameters(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + parameters + " ___");
            }
        }
        return parameters;
    }

    public static String getAppClassname(int appNumber, int applicationID)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String appClassname = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appClassname = pGetAppClassname(aDatabase, appNumber, applicationID);
            if (DEBUG)
            {
                BDJTrace.info("return " + appClassname + " ___");
            }
        }
        return appClassname;
    }

    /**
     * Differs from getAppClassname only in passing titleNumber, so the class name is looked up for
     * that title rather than by appNumber and applicationID alone.
     */
    public static String getAppClassnameFromTitle(int appNumber,
            int applicationID, int titleNumber)
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String appClassname = null;

        synchronized (MainXletContext.getNativeLock())
        {
            appClassname = pGetAppClassnameFromTitle(aDatabase, appNumber, applicationID, titleNumber);
            if (DEBUG)
            {
                BDJTrace.info("return " + appClassname + " ___");
            }
        }
        return appClassname;
    }

    public static String getFileAccessInfo()
    {
        long aDatabase = MainXletContext.getNativeContextID();
        String fileAccessInfo = null;

        synchronized (MainXletContext.getNativeLock())
        {
            fileAccessInfo = pGetFileAccessInfo(aDatabase);
            if (DEBUG)
            {
                BDJTrace.info("return " + fileAccessInfo + " ___");
            }
        }
        return fileAccessInfo;
    }

    /**
     * Returns the root certificate bytes as the native side supplies them; nothing is checked or
     * parsed here.
     */
    public static byte[] getCurrentRootCert() {
        long aDatabase = MainXletContext.getNativeContextID();
        byte[] rootCert = null;

        synchronized (MainXletContext.getNativeLock())
        {
            rootCert = pGetCurrentRootCert(aDatabase);
            if (DEBUG)
            {
                BDJTrace.info("return " + rootCert + " ___");
            }
        }
        return rootCert;
    }

    /**
     * Returns the default font file name read from the native database; the name is not checked
     * here.
     */
    public static String getBDJODefaultFontFileName() {
        long aDatabase = MainXletContext.getNativeContextID();
        String defaultFontFileName = null;

        synchronized (MainXletContext.getNativeLock())
        {
            defaultFontFileName = pGetBDJODefaultFontFileName(aDatabase);
            if (DEBUG)
            {
                BDJTrace.info("return " + defaultFontFileName + " ___");
            }
        }
        return defaultFontFileName;
    }

    ///////////////////////////////////////////NATIVE METHOD///////////////////////////////////////////

    private static native int pGetProfile(long aDatabase, int appNumber,
            int applicationID);

    /**
     * Each native method here takes the context handle first, and each is called only from its
     * matching public getter while that getter holds the native lock.
     */
    private static native int pGetAppPriority(long aDatabase, int appNumber,
            int applicationID);

    private static native int pGetAppControlCode(long aDatabase, int appNumber,
            int applicationID);

    private static native boolean pHasApp(long aDatabase, int appNumber,
            int applicationID);

    private static native boolean pGetIsTitleBound(long aDatabase, int appNumber,
            int applicationID);

    private static native boolean pGetIsDiscBound(long aDatabase, int appNumber,
            int applicationID);

    private static native String pGetAppClasspathExt(long aDatabase, int appNumber,
            int applicationID);

    private static native String pGetAppCacheBase(long aDatabase);

    private static native String[][] pGetAppCacheInfo(long aDatabase);

    private static native int pGetAppBinding(long aDatabase, int appNumber,
            int applicationID);

    private static native String pGetAppBaseDirectory(long aDatabase,
            int appNumber, int applicationID);

    private static native int pGetInitHAVIOutputMode(long aDatabase, int configID);

    private static native int pGetInitHAVIConfigId(long aDatabase, int configID);

    private static native int pGetAvailableAppCount(long aDatabase);

    private static native AppID[] pGetAvailableAppIDs(long aDatabase,
            int appNumberToQuery);

    private static native String[] pGetAvailableAppNameLangs(long aDatabase,
            int appNumber, int applicationID);

    private static native String pGetAppName(long aDatabase, int appNumber,
            int applicationID);

    private static native String pGetAppNameByLang(long aDatabase, int appNumber,
            int applicationID, String lang);

    private static native String pGetAppIconLocator(long aDatabase,
            int appNumber, int applicationID);

    private static native int pGetAppIconFlags(long aDatabase, int appNumber,
            int applicationID);

    private static native String[] pGetAppParameters(long aDatabase,
            int appNumber, int applicationID);

    private static native String pGetAppClassname(long aDatabase,
            int appNumber, int applicationID);

    private static native String pGetAppClassnameFromTitle(long aDatabase,
            int appNumber, int applicationID, int titleNumber);

    private static native String pGetFileAccessInfo(long aDatabase);

    private static native byte[] pGetCurrentRootCert(long aDatabase);

    private static native String pGetBDJODefaultFontFileName(long aDatabase);

}
