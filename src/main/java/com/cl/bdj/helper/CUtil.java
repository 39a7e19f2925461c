/*
 * Static bridge to native platform services: disc file reads, font installation, registry values,
 * key settings, JIT switches, debug output and message boxes. Each method reads the current native
 * context ID from MainXletContext and passes it first to a matching native method. Most calls hold
 * MainXletContext's native lock around the native call. getExePath, the registry getters,
 * isPrivileged and winMessageBox call native code without it, and outputDebugString hands its
 * native call to the log event queue.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;

import java.security.AccessControlContext;

public final class CUtil {

    public static byte[] getDiscFileData(String fileName) {
    	long currentContextID = MainXletContext.getNativeContextID();

    	synchronized (MainXletContext.getNativeLock()) {
    		return pGetDiscFileData(currentContextID, fileName);
    	}
    }
    
    public static String getExePath() {
        return pGetExePath(MainXletContext.getNativeContextID());
    }
    
    public static int getKeyEventModel() {
    	long currentContextID = MainXletContext.getNativeContextID();

    	synchronized (MainXletContext.getNativeLock()) {
    		return pGetKeyEventModel(currentContextID);
    	}
    }
    
    public static String getBDJColorKeyOrder() {
    	long currentContextID = MainXletContext.getNativeContextID();

    	synchronized (MainXletContext.getNativeLock()) {
    		return pGetBDJColorKeyOrder(currentContextID);
    	}
    }   

    /**
     * Passes the path and default straight to native code without taking the native lock.
     * getRegistryString below does the same.
     */
    public static int getRegistryInt(String path, int defaultValue) {
    	return pGetRegistryInt(MainXletContext.getNativeContextID(), path, defaultValue);
    }
    
    public static String getRegistryString(String path, String defaultValue) {
    	return pGetRegistryString(MainXletContext.getNativeContextID(), path, defaultValue);
    }
    
    /**
     * Returns the native result array as is. The byte-data variant below returns a single object
     * instead.
     */
    public static Object[] installFont(String filePath) {
    	long currentContextID = MainXletContext.getNativeContextID();
    	synchronized (MainXletContext.getNativeLock()) {
    		return pInstallFont(currentContextID, filePath);
    	}
    }

    public static Object installFontFromData(byte[] fontData) {
    	long currentContextID = MainXletContext.getNativeContextID();

    	synchronized (MainXletContext.getNativeLock()) {
    		return pInstallFontFromData(currentContextID, fontData);
    	}
    }  

    /**
     * Hands the AccessControlContext to native code without taking the native lock.
     */
    public static boolean isPrivileged(AccessControlContext context) {
        return pIsPrivileged(MainXletContext.getNativeContextID(), context);
    }

    /**
     * Captures the context ID on the calling thread, because callEvent runs later from the log
     * event queue. That way the message is tied to the caller's context, not whatever context is
     * current when the queue runs. release has nothing to free.
     */
    public static void outputDebugString(final String traceMessage) {
        final long nativeContextID = MainXletContext.getNativeContextID();
        
        BDJEventQueue.postLogEvent(new BDJSystemEventObject() {
            public void callEvent() {
                pOutputDebugString(nativeContextID, traceMessage);
            }
            public void release() {
            }            
		});
    }
    
    public static void setJITOffClass(String className) {
        long currentContextID = MainXletContext.getNativeContextID();

        synchronized (MainXletContext.getNativeLock()) {
        	pSetJITOffClass(currentContextID, className);
        }
    }

    public static void setJITOffSwitch(boolean enabled) {
        long currentContextID = MainXletContext.getNativeContextID();

        synchronized (MainXletContext.getNativeLock()) {
        	pSetJITOffSwitch(currentContextID, enabled);
        }
    }

    /**
     * Calls native code directly, with no lock and no queue, unlike outputDebugString.
     */
    public static void winMessageBox(String text, String caption) {
    	pWinMessageBox(MainXletContext.getNativeContextID(), text, caption);
    }
    
    public static String getCRLCachePath() {
    	long currentContextID = MainXletContext.getNativeContextID();

        synchronized (MainXletContext.getNativeLock()) {
        	return pGetCRLCachePath(currentContextID);
        }    	
    }
	
	/**
	 * Native counterparts of the public methods, each taking the native context ID first.
	 */
	private static native byte[] pGetDiscFileData(long nativeContextID, String fileName);

    private static native String pGetExePath(long nativeContextID);
    
    private static native int pGetKeyEventModel(long nativeContextID); 

    private static native String pGetBDJColorKeyOrder(long nativeContextID); 
    
    private static native int pGetRegistryInt(long nativeContextID, String path, int defaultValue);

    private static native String pGetRegistryString(long nativeContextID, String path, String defaultValue);
    
    private static native Object[] pInstallFont(long nativeContextID, String filePath);

    private static native Object pInstallFontFromData(long nativeContextID, byte[] fontData);

    private static native boolean pIsPrivileged(long nativeContextID, AccessControlContext context); 

    private static native void pOutputDebugString(long nativeContextID, String message);
    
    private static native void pSetJITOffClass(long nativeContextID, String className);

    private static native void pSetJITOffSwitch(long nativeContextID, boolean enabled);

    private static native void pWinMessageBox(long nativeContextID, String text, String caption);
    
    private static native String pGetCRLCachePath(long nativeContextID);

	/**
	 * Private so that no instances exist; every member is static.
	 */
	private CUtil() {
	}
}
