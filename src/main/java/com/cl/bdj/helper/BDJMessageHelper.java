/*
 * Sends online-capability requests such as permission checks, IDs, a nonce and timestamp checks to
 * native code as numbered actions, and turns the Base64 text that comes back into bytes. A lazily
 * created singleton carries the instance methods. Each one reads the native context handle and
 * calls SetRequest under MainXletContext's native lock, so these requests are serialized with
 * other users of that lock. Boolean answers come from whether the first decoded byte equals 1, and
 * byte answers are returned as decoded. The static checkPermission is a separate gate that reads a
 * system property rather than native state.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

import java.util.Base64;

public class BDJMessageHelper
{

    /**
     * Logs when RegistryHelper turns on feature logging, then throws SecurityException unless
     * aacs.bluray.online.capability is exactly "YES". A missing property or "yes" fails, because
     * equals is called on the literal and is case-sensitive.
     */
    public static final void checkPermission()
    {
        if(RegistryHelper.isLogBDFeature())
        {
            CUtil.outputDebugString("[LogBDFeature] Application uses jalbevio package\n");
        }
        String onlineCapability = System.getProperty("aacs.bluray.online.capability");
        if(!"YES".equals(onlineCapability))
        {
            throw new SecurityException("Doesn't have on-line capability!");
        } 
    }
    
    /**
     * The null check and the construction happen under InstanceLock, so two threads making the
     * first call together still build only one instance.
     */
    public static BDJMessageHelper getInstance() {
        synchronized(InstanceLock) {
            if(null == s_Instance) {
                s_Instance = new BDJMessageHelper();
            }
        }
        return s_Instance;
    }
    
    private BDJMessageHelper() {     
    }
    
    /**
     * Takes the instance monitor first and the native lock second; setPermission uses the same
     * order. If the request fails, the zero-filled fallback makes this return false.
     */
    public synchronized boolean checkPermission(int nID) {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_CHECK_PERMISSION, nID, null);
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    public byte[] getContentCertID() {
        byte pResult[] = null;
        byte pHashID[] = null;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_GET_CONTENT_CERTID, 0, null);
            
            // Only the first 6 decoded bytes are kept, so the native reply must be at least 6
            // bytes long; on failure the 16-byte fallback yields six zero bytes.
            pHashID = new byte[6];
            System.arraycopy(pResult, 0, pHashID, 0, 6);
        }
        
        return pHashID;
    }
    
    /**
     * Returns the decoded reply at whatever length the native side produced, or 16 zero bytes if
     * the request failed.
     */
    public byte[] getDeviceBindingID() {
        byte pResult[] = null;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_GET_DEVICE_BINDING_ID, 0, null);
            
        }
        
        return pResult;
    }
    
    public byte[] getNonce() {
        byte pResult[] = null;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_GET_NONCE, 0, null);
            
        }
        
        return pResult;
    }
    
    public byte[] getPMSN() {
        byte pResult[] = null;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_GET_PMSN, 0, null);
            
        }
        
        return pResult;
    }
    
    /**
     * The only method that skips SetRequest: it reads an int straight from native code, with no
     * Base64 step and no fallback.
     */
    public int getResult() {
        int nResult = 0;
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            nResult = pGetResult(aResult);
        }
        
        return nResult;
    }
    
    public byte[] getVolumeID() {
        byte pResult[] = null;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_GET_VOLUME_ID, 0, null);
            
        }
        
        return pResult;
    }
    
    public boolean isCacheable(int nTypeID) {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_IS_CACHEABLE, nTypeID, null);
            // Only a first byte of exactly 1 counts as true; 0 and any other value give false.
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    public boolean isEnhanceTitle(int nAssetID) throws NullPointerException {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_IS_ENHANCE_TITLE, nAssetID, null);
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    public boolean isTimeStampReserved() {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_IS_TIME_STAMP_RESERVED, 0, null);
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    public boolean isTimeStampValid(int nAssetID) {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_IS_TIME_STAMP_VALID, nAssetID, null);
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    /**
     * pByteToSet goes to native code as the request data, unchanged and unchecked.
     */
    public synchronized boolean setPermission(int nID, byte pByteToSet[]) throws NullPointerException {
        byte pResult[] = null;
        boolean bToRet = false;
        
        long aResult = MainXletContext.getNativeContextID();
        synchronized(MainXletContext.getNativeLock()) {
            pResult = SetRequest(
                    aResult, ACTION_SET_PERMISSION, nID, pByteToSet);
            bToRet = (1 == pResult[0]);
        }
        
        return bToRet;
    }
    
    private native int pGetResult(long lInstanceID);
    
    private native String pSetRequest(long aResult, int action, int arg, byte[] pData);
    
    // The native side returns its result Base64-encoded; any failure yields a zeroed 16-byte buffer.
    private byte[] SetRequest(long aResult, int action, int arg, byte[] pData) {
        byte pBToRet[] = null;
        
        try {
            String pTemp = pSetRequest(aResult, action, arg, pData);
            // The MIME decoder ignores line separators and any other characters outside the Base64
            // alphabet. A null string from native code makes decode throw, which lands in the
            // catch below.
            Base64.Decoder pB64 = Base64.getMimeDecoder();
            pBToRet = pB64.decode(pTemp);
        } catch (Exception e) {
            // Sixteen bytes is enough for the callers' reads of index 0 and of the first 6 bytes,
            // so a failed request reads as zeros instead of throwing there.
            pBToRet = new byte[16];
        }
        
        
        return pBToRet;
    }
    
    private static BDJMessageHelper s_Instance = null;
    /**
     * Guards only the creation of s_Instance; request methods use the native lock instead.
     */
    private static Object InstanceLock = new Object(); 
    
    /**
     * Passed to native code as the action argument of pSetRequest; each public request method uses
     * its own code.
     */
    private static final int ACTION_CHECK_PERMISSION = 0x00000006;
    private static final int ACTION_GET_CONTENT_CERTID = 0x0000000A;
    private static final int ACTION_GET_DEVICE_BINDING_ID = 0x00000001;
    private static final int ACTION_GET_NONCE = 0x00000002;
    private static final int ACTION_GET_PMSN = 0x00000003;
    private static final int ACTION_GET_VOLUME_ID = 0x00000004;
    private static final int ACTION_IS_CACHEABLE = 0x0000000B;
    private static final int ACTION_IS_ENHANCE_TITLE = 0x00000007;
    private static final int ACTION_IS_TIME_STAMP_RESERVED = 0x00000009;
    private static final int ACTION_IS_TIME_STAMP_VALID = 0x00000008;
    private static final int ACTION_SET_PERMISSION = 0x00000005;
}
