/*
 * Static helpers that treat a negative media result as an error and trace it in hex; errorTrace
 * also prints the caller's stack. A lazily created instance is also available.
 */
package com.cl.bdj.media;

import com.cl.bdj.util.BDJTrace;

public final class MediaErrorHandler {

    /**
     * Check BDMV Media Result and print error trace
     * 
     * @param err
     */
    public static void checkResult(int err) {
        if (err < 0) {
            // The hex keeps the sign: -255 traces as 'BDJMediaError: -ff', and errorTrace's Long
            // conversion gives the same text.
            trace(Integer.toString(err, 0x10));
        }
    }

    public static void errorTrace(int err) {
        if (!isSucceeded(err)) {
            trace(Long.toString(err, 0x10));

            BDJTrace.info("[Start] print stack trace");
            BDJTrace.printStack(new Exception().getStackTrace());
            BDJTrace.info("[End] print stack trace");
        }
    }

    public static MediaErrorHandler getInstance() {
        // Creation is guarded by InstanceLock so concurrent first calls share one instance.
        synchronized (InstanceLock) {
            if (s_instance == null) {
                s_instance = new MediaErrorHandler();
            }
        }
        return s_instance;
    }

    public static boolean isSucceeded(int err) {
        return err >= 0 ? true : false;
    }

    public static void trace(String strErr) {
        BDJTrace.trace("BDJMediaError: " + strErr);
    }

    private static Object InstanceLock = new Object();

    static MediaErrorHandler s_instance;

    private MediaErrorHandler() {

    }

}
