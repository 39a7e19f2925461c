/*
 * A single shared instance that passes virtual file system, disc, clip and storage requests to
 * native methods, and checks a signed manifest file against a root certificate obtained from
 * native code. Most public methods read the native context ID from MainXletContext first, then
 * call their native counterpart while holding MainXletContext's native lock, so native calls from
 * different threads run one at a time on that lock. initStorageRoot fetches the storage root paths
 * from native code and caches them in m_StorageRoot, and getStorageRoot reads that cache by root
 * type. VerifyBUMF runs its checks in a set order: the root certificate, the signature file on
 * disk, a Signature check, then an optional format check. It reports the first failure as a BUMF_
 * code.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.util.BDJTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

import sun.security.util.DerInputStream;

public final class BDJVFSHelper {

	// ------------------------ Disc Type ------------------------
	public static final int DISCTYPE_BDRE = 0x100000;
	
	public static final int DISCTYPE_BDREDL = 0x200000;
	
	public static final int DISCTYPE_BDR = 0x40000;
	
	public static final int DISCTYPE_BDRDL = 0x80000;
	
	public static final int DISCTYPE_BDROM = 0x10000;
	
	public static final int DISCTYPE_BDROMDL = 0x20000;

	public static final int DISCTYPE_DVDROM = 0x40;

    public static final int DISCTYPE_DVDROMDL = 0x4000;
    
    public static final int DISCTYPE_UNKNOWN = 0;
	
	// Verify BU / MF Result
    
    public static final int BUMF_INVALID_CERTIFICATE = 4;
    
    /**
     * VerifyBUMF results. Codes 1 to 4 each name the check that failed first, 0 means every check
     * passed, and 5 means an exception escaped the checks.
     */
    public static final int BUMF_INVALID_FORMAT = 3;
    
    public static final int BUMF_INVALID_SIGNATURE = 2;
    
    public static final int BUMF_INVALID_SIGNATURE_NOT_EXIST = 1;
    
    public static final int BUMF_VERIFICATION_SUCCESS = 0;
    
    public static final int BUMF_VERIFICATION_UNKNOWNFAIL = 5;
    
    /**
     * Root type codes read by getStorageRoot and passed to pGetStorageRoot by initStorageRoot.
     * Each code maps to the m_StorageRoot slot one below it: VFS 1 uses slot 0 and APPCACHE 4 uses
     * slot 3.
     */
    public static final int VFS_ROOTTYPE_ADA = 2;

	public static final int VFS_ROOTTYPE_APPCACHE = 4;
	
	public static final int VFS_ROOTTYPE_BUDA = 3;

	/**
	 * Matches no case in getStorageRoot's switch, so it yields null there.
	 */
	public static final int VFS_ROOTTYPE_UNKNOWN = -1;
	
	public static final int VFS_ROOTTYPE_VFS = 1;
	
    /**
     * Set false and never reassigned in this class, so every BDJTrace.info call guarded by it is
     * skipped.
     */
    private static boolean DEBUG = false;
    /**
     * Guards the lazy creation of s_instance in getInstance.
     */
    private static Object InstanceLock = new Object();
    /**
     * Makes returnToDiscPackage calls run one at a time. It is separate from the native lock,
     * which that method still takes inside requestVFSUpdating.
     */
    private static final Object Lock = new Object();
    private static BDJVFSHelper s_instance = null;
    /**
     * Cached storage root paths in four slots, indexed by root type minus one. The array object
     * itself is the monitor for both reads and writes.
     */
    private String[] m_StorageRoot;
    

    /**
     * Matches the code only against exact constant values. Any other value falls through to
     * "Unknown DiscType", including two codes OR-ed together such as 0x100000 | 0x10000.
     */
    public static final String getDiscTypeName(int discType) {
		String typeName = "Unknown DiscType";
		switch (discType) {
		case DISCTYPE_BDRE:
			typeName = "BD-RE";
			break;
		case DISCTYPE_BDREDL:
			typeName = "BD-RE DL";
			break;
		case DISCTYPE_BDR:
			typeName = "BD-R";
			break;
		case DISCTYPE_BDRDL:
			typeName = "BD-R DL";
			break;
		case DISCTYPE_BDROM:
			typeName = "BDROM";
			break;
		case DISCTYPE_BDROMDL:
			typeName = "BDROMDL";
			break;
		case DISCTYPE_DVDROM:
			typeName = "DVD-ROM";
			break;
		case DISCTYPE_DVDROMDL:
			typeName = "DVD-ROM DL";
			break;
		}
		return typeName;
	}

    /**
     * Creates the instance on first call under InstanceLock. Reading s_instance again after the
     * block works because nothing here ever resets it to null.
     */
    public static BDJVFSHelper getInstance() {
		synchronized (BDJVFSHelper.InstanceLock) {
			if (BDJVFSHelper.s_instance == null) {
				BDJVFSHelper.s_instance = new BDJVFSHelper();
			}
		}
		BDJVFSHelper localInstance = BDJVFSHelper.s_instance;
		if (DEBUG) {
			BDJTrace.info(new StringBuffer().append("return ").append(localInstance).append(" ___").toString());
		}
		return localInstance;
	}
    
    /**
     * The four storage root slots stay null until initStorageRoot fills them.
     */
    private BDJVFSHelper() {
    	m_StorageRoot = new String[4];
	}
    
    /**
     * Reads the signature file into a buffer sized by available(), then decodes it as DER and
     * returns the bytes of its BIT STRING for Signature.verify. A parse failure reaches verifyBUMF
     * as an IOException.
     */
    private byte[] readSignature(String BUSF)
            throws IOException {
		FileInputStream BUSFInputStream = new FileInputStream(BUSF);
		
		byte[] BUSfBuffer = new byte[BUSFInputStream.available()];
		BUSFInputStream.read(BUSfBuffer);
		BUSFInputStream.close();
		
		DerInputStream derSignatureInputStream = new DerInputStream(BUSfBuffer);
		derSignatureInputStream.reset();
		return derSignatureInputStream.getBitString();
	}

    /**
     * Cancel VFS updating
     */
    public synchronized boolean cancelVFSUpdating() {
		// The context ID is read before the native lock is taken. Like requestVFSUpdating, this
		// method is also synchronized on the instance, so a cancel and a request never overlap on
		// the Java side.
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pCancelVFSUpdating(currentContextID);
		}
	}
    
    /**
     * Check content integrity with the given integrity list file
     *
     * @param IntegrityListFile - Relative path
     */
    public boolean CheckIntegrity(String IntegrityListFile) {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean result = pCheckIntegrity(currentContextID, IntegrityListFile);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("return ").append(result).append(" ___").toString());
			}
			return result;
		}
	}
    
    /**
     * Native counterparts of the public methods. Each takes the calling context's native ID as its
     * first argument.
     */
    private native boolean pCancelVFSUpdating(long contextId);

	private native boolean pCheckIntegrity(long contextId, String fileName);

	private native byte[] pGetBURootCert(long contextId);

	private native long[] pGetDataAreaInfo(long contextId, int index);

	private native String[] pGetDisabledClips(long contextId);

	private native String[] pGetDiscInfo(long contextId);

	private native int pGetDiscType(long contextId);

	private native String pGetStorageRoot(long contextId, int index);

	private native int pGetVFSState(long contextId);

	private native boolean pIOMonitorEnter(long contextId, boolean enabled);

	private native boolean pIsClipEnable(long contextId, String clipName);

	private native boolean pRequestVFSUpdating(long contextId,
			String bumfFileName, String patchFilePath,
			boolean restart);

	private native boolean pSetClipState(long contextId, String clipName,
			boolean enable);

	private native int pSetVFSState(long contextId, int state);
    
    /**
     * VerifyBUMF treats a null or empty result from here as an invalid certificate.
     */
    public byte[] getBURootCert() {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			byte[] result = pGetBURootCert(currentContextID);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("return ").append(result).append(" ___").toString());
			}
			return result;
		}
	}
    
    /**
     * Get Disc's Data Area Info
     */
    public long[] getDataAreaInfo(int rootType) {
		// The rootType value is passed to native code unchanged as its index argument.
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetDataAreaInfo(currentContextID, rootType);
		}
	}

    public String[] getDisabledClips() {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			String[] nDisabledClips = pGetDisabledClips(currentContextID);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("return ").append(nDisabledClips).append(" ___").toString());
			}
			return nDisabledClips;
		}
	}
    
    /**
     * Unlike the other getters, this one writes its trace after releasing the native lock.
     */
    public String[] getDiscInfo() {
		long currentContextID = MainXletContext.getNativeContextID();
		String[] discInfo = null;
		synchronized (MainXletContext.getNativeLock()) {
			discInfo = pGetDiscInfo(currentContextID);
		}
		if (DEBUG) {
			BDJTrace.info(new StringBuffer().append("Result = ").append(discInfo).toString());
		}
		return discInfo;
	}
    
    public int getDiscType() {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int discType = pGetDiscType(currentContextID);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("DiscType = ").append(getDiscTypeName(discType)).toString());
			}
			return discType;
		}
	}

    /**
     * Reads only the cache and makes no native call, so every type returns null until
     * initStorageRoot has run. For example, type 3 (BUDA) reads slot 2, while -1 or any other
     * unlisted code returns null.
     */
    public String getStorageRoot(int type) {
		synchronized (this.m_StorageRoot) {
			switch (type) {
			case VFS_ROOTTYPE_VFS:
				return this.m_StorageRoot[0];
			case VFS_ROOTTYPE_ADA:
				return this.m_StorageRoot[1];
			case VFS_ROOTTYPE_BUDA:
				return this.m_StorageRoot[2];
			case VFS_ROOTTYPE_APPCACHE:
				return this.m_StorageRoot[3];
			default:
				return null;
			}
		}
	}
   

    /**
     * Get VFS State
     */
    public int getVFSState() {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int vfsState = pGetVFSState(currentContextID);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("Current State = ").append(vfsState).toString());
			}
			return vfsState;
		}
	}
    
    /**
     * Fills every slot from native code under the array's own monitor, not the native lock. It
     * returns the cache array itself, so writing into the result changes what getStorageRoot
     * returns.
     */
    public String[] initStorageRoot() {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (this.m_StorageRoot) {
			this.m_StorageRoot[0] = pGetStorageRoot(currentContextID,
					VFS_ROOTTYPE_VFS);
			this.m_StorageRoot[1] = pGetStorageRoot(currentContextID,
					VFS_ROOTTYPE_ADA);
			this.m_StorageRoot[2] = pGetStorageRoot(currentContextID,
					VFS_ROOTTYPE_BUDA);
			this.m_StorageRoot[3] = pGetStorageRoot(currentContextID,
					VFS_ROOTTYPE_APPCACHE);
			return this.m_StorageRoot;
		}
	}

    /**
     * Disable or Enable I/O Monitor
     * 
     * @param enable
     */
    public boolean IOMonitorEnter(boolean enable) {
		// Returns false without any native call whenever a current xlet context exists, so only a
		// caller with no current context can switch the monitor.
		if (null != MainXletContext.getCurrentContext()) {
			return false;
		}
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIOMonitorEnter(currentContextID, enable);
		}
	}
    
    public boolean isClipEnable(String clipName) {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean clipEnabled = pIsClipEnable(currentContextID, clipName);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("return ").append(clipEnabled).append(" ___").toString());
			}
			return clipEnabled;
		}
	}

    /**
     * Request VFS updating
     *
     * @param bumfFileName
     * @param patchFilePath
     * @param restart
     */
    public synchronized boolean requestVFSUpdating( String bumfFileName, String patchFilePath,
                                                  boolean restart) {
		// Holds this instance's monitor and then the native lock. returnToDiscPackage calls this
		// method with null file names and restart set to false.
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean result = pRequestVFSUpdating(currentContextID,
					bumfFileName, patchFilePath, restart);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("return ").append(result).append(" ___").toString());
			}
			return result;
		}
	}
    
    /**
     * Restart the current title on the disc package
     *
     * @param resumeLastTitle
     */
    public void returnToDiscPackage(boolean resumeLastTitle) {
    	if (DEBUG) {
			BDJTrace.info("start ===");
		}
    	// Holds Lock across the update request, the context lookup and the title restart, so two
    	// restarts cannot interleave.
    	synchronized (Lock) {
			try {
				// Request VFS
				requestVFSUpdating(null, null,
						false);
				// Get current title context
				ServiceContext serviceContext = ServiceContextFactory.getInstance()
						.getServiceContext(MainXletContext.getCurrentContext());
				// The cast assumes the current xlet's service context is a TitleContext. If it is
				// not, the ClassCastException goes to the catch below.
				TitleContext titleContext = (TitleContext) serviceContext;

				// Restart current title
				titleContext.start((Title)titleContext.getService(), resumeLastTitle);
			} catch (Exception e) {
				// Exceptions are logged by message only and not rethrown, so the caller sees no
				// failure. The finally block logs "Restart title" whether or not the title
				// actually restarted.
				BDJTrace.error(e.getMessage());
			} finally {
				BDJTrace.info("Restart title");
			}
    	}
	}
    
    /**
     * Enable / Disable Clip
     *
     * @param clipName
     * @param enable
     */
    public boolean setClipState(String clipName, boolean enable) {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean result = pSetClipState(currentContextID, clipName,
					enable);
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("Result = ").append(result).toString());
			}
			return result;
		}
	}
    
    /**
     * The native result is dropped. A negative result is traced only when DEBUG is on.
     */
    public void setVFSState(int state) {
		long currentContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int result = pSetVFSState(currentContextID, state);
			if (DEBUG && 0 > result) {
				BDJTrace.info(new StringBuffer().append("SetState to ").append(state).append(" failed!").toString());
			}
		}
	}
    
    /**
     * Returns at the first failed check: no certificate gives 4, a missing signature file gives 1,
     * a mismatched signature gives 2, and a bad format gives 3. For example, a missing signature
     * file gives 1 even when the manifest is also malformed. Any exception that reaches the catch
     * gives 5.
     */
    public int VerifyBUMF(String bumfFile, String busfFile) {
		try {
			byte[] bufCertificateBytes = getBURootCert();
			if ((null == bufCertificateBytes) || (0 == bufCertificateBytes.length)) {
				return BUMF_INVALID_CERTIFICATE;
			}
			X509Certificate bufCertificate = JarAuthenication
					.byteArrayToX509Cert(bufCertificateBytes);
			if (!new File(busfFile).exists()) {
				return BUMF_INVALID_SIGNATURE_NOT_EXIST;
			}
			if (!verifyBUMF(bumfFile, busfFile, bufCertificate)) {
				return BUMF_INVALID_SIGNATURE;
			}
			// The format check runs only when a current xlet context exists. With none, a
			// correctly signed manifest passes without it.
			if ((null != MainXletContext.getCurrentContext())
					&& (!BDJSecurityUtil.BUMFFormatChecker(bumfFile))) {
				return BUMF_INVALID_FORMAT;
			}
		} catch (Exception e) {
			BDJTrace.printStack(e.getStackTrace());
			return BUMF_VERIFICATION_UNKNOWNFAIL;
		}
		return BUMF_VERIFICATION_SUCCESS;
	}
    
    /**
     * Verifies the whole manifest contents using the algorithm named in the certificate and the
     * certificate's public key. The listed checked exceptions are logged and leave the result
     * false, which VerifyBUMF reports as 2. Any other exception propagates and becomes 5.
     */
    private boolean verifyBUMF(String bumfFile, String bufSignatureFile,
                               X509Certificate bufCertificate) {
		boolean result = false;
		try {
			if (DEBUG) {
				BDJTrace.info(new StringBuffer().append("BUMF: ").append(bumfFile).append(", BUSF: ")
						.append(bufSignatureFile).toString());
			}
			Signature signature = Signature.getInstance(bufCertificate
					.getSigAlgName());
			signature.initVerify(bufCertificate.getPublicKey());
			FileInputStream inputstream = new FileInputStream(bumfFile);
			byte[] data = new byte[inputstream.available()];
			inputstream.read(data);
			inputstream.close();
			signature.update(data);
			// The signature is read only after the data has been fed in. A missing signature file
			// ends in the FileNotFound branch, and an unparsable one ends in the IO branch.
			byte[] signatureData = readSignature(bufSignatureFile);
			result = signature.verify(signatureData);
		} catch (NoSuchAlgorithmException e) {
			BDJTrace.error(new StringBuffer().append("NoSuchAlgorithm Message: ").append(e.getMessage()).toString());
		} catch (InvalidKeyException e) {
			BDJTrace.error(new StringBuffer().append("InvalidKey Message: ").append(e.getMessage()).toString());
		} catch (FileNotFoundException e) {
			BDJTrace.error(new StringBuffer().append("FileNotFound Message: ").append(e.getMessage()).toString());
		} catch (IOException e) {
			BDJTrace.error(new StringBuffer().append("IO Message: ").append(e.getMessage()).toString());
		} catch (SignatureException e) {
			BDJTrace.error(new StringBuffer().append("Signature Message: ").append(e.getMessage()).toString());
		}
		return result;
	}    

}
