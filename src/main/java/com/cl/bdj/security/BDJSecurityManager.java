/*
 * Enforces access rules for BD-J applications as the JVM SecurityManager. checkPermission lets
 * three kinds of caller through: callers when the security-ignore setting is on, privileged
 * contexts, and threads registered through enterMiddleWare. For every other caller it runs
 * checkPermissionImp inside doPrivileged, first splitting a wildcard FilePermission into one check
 * per file. checkPermissionImp decides by permission class, by whether the current xlet is signed,
 * and by the flags of its permission request file (PRF). File access is routed to VFS, DVB
 * persistent storage (APDA) or BUDA checks, and APDA ownership is read and written through
 * reflected FileAttributes accessors. Static network state set by setOnlineCap gates socket and RC
 * permissions, and enterMiddleWare/leaveMiddleWare calls must be paired on the same thread.
 */
package com.cl.bdj.security;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.FileUtil;
import com.cl.bdj.util.GlobalSettingsImp;
import com.cl.bdj.util.StringUtil;

import java.awt.AWTPermission;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.SerializablePermission;
import java.lang.reflect.Method;
import java.lang.reflect.ReflectPermission;
import java.net.NetPermission;
import java.net.SocketPermission;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PropertyPermission;
import java.util.Vector;

import javax.tv.media.MediaSelectPermission;
import javax.tv.service.ReadPermission;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.vfs.VFSPermission;
import org.dvb.application.AppID;
import org.dvb.application.AppsControlPermission;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.dvb.media.DripFeedPermission;
import org.dvb.net.rc.RCPermission;
import org.dvb.user.UserPreferencePermission;

/**
 * Obtained through getInstance; all network and unsigned-file state is static, so it is shared by
 * every instance.
 */
public class BDJSecurityManager extends SecurityManager
{
    /**
     * Values stored in CertifiedNetworkConnection; network and RC checks compare against 1
     * (PERMITTED) only, so both negative cases deny unless the user approved network access.
     */
    public static final int NETWORK_PERMISSION_NOT_DEFINED = 0;
    public static final int NETWORK_PERMISSION_PERMITTED = 1;
    public static final int NETWORK_PERMISSION_CASE1 = -1;
    public static final int NETWORK_PERMISSION_CASE2 = -2;
    /**
     * Input codes for setOnlineCap, which maps each one to an AACS online flag and a network
     * permission value.
     */
    public static final int ONLINEFILE_EIXST_VERIFICATION_VALID_NOTREVOKED = 0;
    public static final int ONLINEFILE_EIXST_VERIFICATION_VALID_REVOKED = 1;
    public static final int ONLINEFILE_EIXST_VERIFICATION_INVALID = 2;
    public static final int ONLINEFILE_NONEIXST_TIMESTAMP_EXIST = 3;
    public static final int ONLINEFILE_NONEIXST_TIMESTAMP_RESERVED = 4;
    public static final int USER_APPROVE_NETWORK_ACCESS = 5;
    public static final int DEFAULT_CASE = 6;
	public static final boolean ACTIVATED = true;
	public static final boolean DEACTIVATED = false;
	/**
	 * Used as the AID of an AppID that marks an organisation directory in persistent storage as
	 * owned by the platform rather than by an application.
	 */
	public static final int PLATFORM = 0x8888;
	private static boolean AACSOnlineCapability = true;
	/**
	 * Only the value 1 counts as a certified connection in the socket and RC checks; it starts at
	 * 0 (NOT_DEFINED).
	 */
	private static int CertifiedNetworkConnection = 0;
	/**
	 * Public and mutable; when true, socket and RC permissions that pass their PRF checks are
	 * granted even without a certified connection.
	 */
	public static boolean UserApproveNetwork = true;


    /**
     * Read once when the class loads, so changing the registry trace setting later has no effect
     * on tracing here.
     */
    private static final boolean DEBUG = RegistryHelper.isTraceSecurityManager();
    private static final boolean DEBUG_FLAG = false;
    private static Object InstanceLock = new Object();
    private static int s_checkCount = 0;
    private static BDJSecurityManager s_instance = null;
    private static long s_totalCheckTime = 0;
    /**
     * Filled by addUnsignedFile and queried by isUnsignedFile; Vector gives synchronized access,
     * and the same name may be added more than once.
     */
    private static Vector UnsignedFiles = new Vector();
    /**
     * Captured when the class loads; initialStorageRoots must be called to pick up a storage root
     * that changes later.
     */
    private static String VFSRoot = BDJVFSHelper.getInstance().getStorageRoot(1);
    /**
     * Prefixes refused by checkPackageDefinition. Matching is by plain prefix, so "java." blocks
     * "java.lang.x" but not "javax.foo"; that one is blocked only by the "javax.tv." style entries
     * that list it.
     */
    private String[] restrictPackageName = new String[]{"java.",
                                                        "javax.media.",
                                                        "javax.microedition.",
                                                        "javax.net.",
                                                        "javax.security.",
                                                        "javax.tv.",
                                                        "org.bluray.",
                                                        "org.davic.",
                                                        "org.dvb.",
                                                        "org.davi.",
                                                        "com.jalbevio.bluray."};

    /**
     * Each reflected accessor stays null if its lookup failed; a later invoke on null throws, and
     * the callers catch that as a general Exception.
     */
    private static Method m_getOwner = null;
  	private static Method m_setOwner = null;

    private static Method m_getFileAttributes2 = null;
    private static Method m_setFileAttributes2 = null;

    static { // Looks up the non-public owner and attribute accessors of FileAttributes by reflection.
		// The reflective lookup and setAccessible run inside doPrivileged, so they are checked
		// against this class's permissions and not against whatever code triggered class loading.
		m_getOwner = (Method) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
				try {
					Class cls = FileAttributes.class;
					Method m;
						// A null parameter array selects the no-argument getOwner.
						m = cls.getDeclaredMethod("getOwner", null);
					// setAccessible is needed because these accessors are not public; without it
					// every invoke below would throw IllegalAccessException.
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return null;
				}
			}
		});
		m_setOwner = (Method) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
				try {
					Class cls = FileAttributes.class;
					Method m;
						m = cls.getDeclaredMethod("setOwner", new Class[]{AppID.class});
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return null;
				}
			}
		});
		m_getFileAttributes2 = (Method) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
				try {
					Class cls = FileAttributes.class;
					Method m;
						m = cls.getDeclaredMethod("getFileAttributes2", new Class[]{String.class});
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return null;
				}
			}
		});
		m_setFileAttributes2 = (Method) AccessController.doPrivileged(new PrivilegedAction() {
    		public Object run() {
				try {
					Class cls = FileAttributes.class;
					Method m;
						m = cls.getDeclaredMethod("setFileAttributes2", new Class[]{String.class, FileAttributes.class});
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return null;
				}
			}
		});
    }

    /**
     * Creates the single instance lazily under InstanceLock. The return reads the field after
     * leaving the lock, so it sees the instance created by this thread or by an earlier one.
     */
    public static BDJSecurityManager getInstance()
    {
        synchronized (InstanceLock)
        {
            if (null == s_instance)
            {
                s_instance = new BDJSecurityManager();
            }
        }
        return s_instance;
    }

    /**
     * Re-reads storage root 1 into VFSRoot. Call it whenever that root may differ from the value
     * captured at class load.
     */
    public static void initialStorageRoots()
    {
        VFSRoot = BDJVFSHelper.getInstance().getStorageRoot(1);
    }

    /**
     * Appends the full path of every entry under path, each entry before its own children,
     * recursing into directories only when recursive is set. For example, with recursive true,
     * "/a" holding directory "b" that holds "c" adds "/a/b" and then "/a/b/c". A null list (path
     * is not a directory or cannot be read) adds nothing.
     */
    private static void listFile(String path, ArrayList fileList, boolean recursive)
    {
        String[] fileArray = new File(path).list();
        if(null == fileArray)
        {
            return;
        }
        
        for(int i=0; i< fileArray.length; i++)
        {
            fileList.add(path + File.separator + fileArray[i]);
            if(recursive && new File(path + File.separator + fileArray[i]).isDirectory())
            {
                listFile(path + File.separator + fileArray[i], fileList,recursive);
            }
        }
    }

    // Instances are obtained through getInstance()
    protected BDJSecurityManager()
    {
    }

    /**
     * No duplicate check; a name added twice is stored twice.
     */
    public void addUnsignedFile(String fileName)
    {
        UnsignedFiles.add(fileName);
    }

    /**
     * The base check runs first. After it, any package starting with a restricted prefix is
     * refused, for example "org.dvb.extra", even when the base check allowed it.
     */
    public void checkPackageDefinition(final String pkg)
    {
        super.checkPackageDefinition(pkg);
        for (int nCount = 0; nCount < restrictPackageName.length; nCount++)
        {
            if (pkg.startsWith(restrictPackageName[nCount]) == true)
            {
                throw new SecurityException("Cannot define this class!!");
            }
        }
    }

    /**
     * Grants or denies by throwing SecurityException. The early returns are ordered from cheapest
     * to most specific: the global ignore flag, a privileged access context, then a thread
     * registered by enterMiddleWare.
     */
    public void checkPermission(final Permission perm)
    {
    	// Check wheather security is set to be ignored and bypass it if so.
        if (RegistryHelper.isIgnoreSecurity()) {
            return;
        }
    	if (CUtil.isPrivileged(AccessController.getContext()))
        {
            /**
             * If the thread is privileged, then we don't check it.
             */
            return;
        }
        // The thread list is changed by other threads through enterMiddleWare/leaveMiddleWare, so
        // reading it needs the same lock.
        synchronized (Lock) {
            // If a thread is in our internal thread list, then it will be
            // treated as privileged.
            Thread thr = Thread.currentThread();
            if (m_middlewareThreadList.contains(thr))
            {
                return;
            }
        }
        // Any check made from a disposed xlet fails, including ones that would otherwise be
        // granted.
        MainXletContext mainXletContext = MainXletContext.getCurrentContext();
        if (null != mainXletContext && true == mainXletContext.isDisposed())
        {
            throw new SecurityException();
        }
        long startTime = 0;

        // The real check runs under this class's privileges, so the file listing and helper calls
        // inside it are not judged against the caller's context.
        AccessController.doPrivileged(new PrivilegedAction()
        {
            Permission m_perm = perm;

            public Object run()
            {
                if (false == RegistryHelper.isIgnoreSecurity())
                {
                    if((m_perm instanceof FilePermission) && (m_perm.getName().endsWith("/*") || m_perm.getName().endsWith("/-")))
                    {
                        boolean recursive = m_perm.getName().endsWith("/-");
                        ArrayList fileList = new ArrayList();
                        // Drops the two wildcard characters, so "/p/-" becomes "/p".
                        String path = m_perm.getName().substring(0,m_perm.getName().length()-2);
                        fileList.add(path);
                        listFile(path,fileList,recursive);
                        for(int i=0; i<fileList.size(); i++)
                        {
                            verifyPermission(new FilePermission(fileList.get(i).toString(),m_perm.getActions()));
                        }
                    }
                    else
                    {
                        verifyPermission(m_perm);
                    }
                }
                return null;
            }

            // Runs the check and traces the denied permission when DEBUG is set.
            private void verifyPermission(Permission permission2)
            {
                if (!DEBUG)
                {
                    checkPermissionImp(permission2);
                    return;
                }
                else
                {
                    try
                    {
                        checkPermissionImp(permission2);
                    }
                    catch (SecurityException e)
                    {
                        // The exception is logged and then rethrown, so tracing never changes the
                        // outcome of the check.
                        BDJTrace.info("SecurityException[" + e + "] for perm = " + permission2);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Overrides the base check; a null name throws NullPointerException, as the base
     * SecurityManager does.
     */
    public void checkRead(final String filename)
    {
        if (null == filename)
        {
            throw new NullPointerException();
        }

        // The thread is registered only while the FilePermission is built, so any checks triggered
        // during construction are bypassed. It is removed before checkPermission, so the real
        // check is not.
        enterMiddleWare();
        FilePermission fPerm = new FilePermission(filename, "read");
        leaveMiddleWare();

        checkPermission(fPerm);
    }

    public void checkWrite(final String filename)
    {
        if (null == filename)
        {
            throw new NullPointerException();
        }

        enterMiddleWare();
        FilePermission fPerm = new FilePermission(filename, "write");
        leaveMiddleWare();

        checkPermission(fPerm);
    }

    /**
     * Guards m_middlewareThreadList; checkPermission and the enter/leave methods all synchronize
     * on it.
     */
    private final Object Lock = new Object();
    private LinkedList m_middlewareThreadList = new LinkedList();


    /**
     * Adds another entry for the current thread each time, so nested enter/leave pairs keep the
     * thread bypassed until the outermost leaveMiddleWare removes the last entry.
     */
    public void enterMiddleWare()
    {
        synchronized (Lock)
        {
            Thread thr = Thread.currentThread();
            m_middlewareThreadList.addFirst(thr);
        }
    }

    public boolean isUnsignedFile(String filename)
    {
        return UnsignedFiles.contains(filename);
    }

    /**
     * LinkedList.remove(Object) removes one occurrence; calling it without a matching enter has no
     * effect.
     */
    public synchronized void leaveMiddleWare()
    {
        synchronized (Lock)
        {
            Thread thr = Thread.currentThread();
            m_middlewareThreadList.remove(thr);
        }
    }

    /*
     * This method is for DVB persistent storage only
     */
    private boolean isCreatedByCurrentApp(File file, AppID appId)
    {
        FileAttributes attr = null;
        try
        {
            if (false == file.exists())
            {
                return false;
            }
            attr = FileAttributes.getFileAttributes(file);
        }
        catch (IOException e)
        {
            return false;
        }
		AppID owner = null;
		try {
			owner = (AppID) m_getOwner.invoke(attr, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (!(appId.equals(owner)))
        {
            return false;
        }
        return true;
    }

    /*
     * This method is for DVB persistent storage only
     */
    private boolean checkFilePermissionInAPDA(AppID appId, String filePath, boolean read, boolean write, boolean bDelete)
    {
        String filePath2 = filePath.replace('\\', '/');
        // Directory names are lowercase hex without padding. With root "/p/", OID 0x1A and AID
        // 0x4002 this gives oidDir "/p/1a" and appDir "/p/1a/4002". Root is joined to the OID
        // without a separator, so the property value must end with one for oidDir to lie inside
        // root.
        String oid = Integer.toHexString(appId.getOID());
        String aid = Integer.toHexString(appId.getAID());
        String root = System.getProperty("dvb.persistent.root");
        String oidDir = root + oid;
        String appDir = oidDir + File.separator + aid;
        File rootFile = new File(filePath2);
        File dvbPersistentRootSystem = new File(root);
        File oidDirSys = new File(oidDir);
        File appDirSys = new File(appDir);
        if (!appDirSys.exists())
        {
            if (!oidDirSys.exists())
            {
                // Organisation directory rights in DVB constructor order (world read/write,
                // organisation read/write, application read/write): world read and organisation
                // read/write, with no expiration date, owned by the platform AppID for this OID.
                FileAccessPermissions accessPerm = new FileAccessPermissions(true, false, true, true, false, false);
                FileAttributes attr = new FileAttributes(null, accessPerm, 1);
                try
				{
					// The organisation directory is owned by the platform
					AppID id = new AppID(appId.getOID(), PLATFORM);
					m_setOwner.invoke(attr, new Object[] { id });
	                m_setFileAttributes2.invoke(null, new Object[] { oidDirSys.getPath(), attr });
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
            }
            
            // The application directory is created and tagged as readable and writable only by
            // appId itself.
            appDirSys.mkdirs();
            FileAccessPermissions accessPerm = new FileAccessPermissions(false, false, false, false, true, true);
            FileAttributes attr = new FileAttributes(null, accessPerm, 1);
			try
			{
				m_setOwner.invoke(attr, new Object[] { appId });
	            m_setFileAttributes2.invoke(null, new Object[] { appDirSys.getPath(), attr });
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
        }
        // Anything outside the persistent root is refused before the PRF or any attributes are
        // consulted.
        if (!FileUtil.isSubFileorDirectory(dvbPersistentRootSystem, rootFile))
        {
            return false;
        }
        // Check the permission request file
        boolean ar[] = {false,false};
        if(true == write && filePath2.length() > root.length())
        {
            ar = BDJSecurityUtil.getFilePermFromPRF(2,appId.getOID(),appId.getAID(),filePath2.substring(root.length()),"write");
        }
        if(true == read && filePath2.length() > root.length())
        {
            ar = BDJSecurityUtil.getFilePermFromPRF(2,appId.getOID(),appId.getAID(),filePath2.substring(root.length()),"read");
        }
        if(true == ar[0] && false == ar[1])
        {
            return false;
        }else if(true == ar[0] && true == ar[1])
        {
            // The PRF granted access. Make sure the containing directory exists, and for a create
            // (write without delete) give every untagged level up to the root an owner, so later
            // attribute-based checks can find one.
            File rootFile2 = rootFile;
            if(!rootFile.isDirectory())
            {
                rootFile = rootFile.getParentFile();
            }
            if(!rootFile.exists())
            {
                rootFile.mkdirs();
            }
            //create file
            FileAttributes attr = null;
            if(!bDelete && write)
            {
	            //check and create parent folder
	            while(!rootFile.equals(dvbPersistentRootSystem))
	            {
	            	try {
						attr = (FileAttributes) m_getFileAttributes2.invoke(null, new Object[] {rootFile2.getPath()});
					} catch (Exception e) {
						e.printStackTrace();
						attr = null;
					}
	                if(attr==null) //it's new create folder but did not under APP DATA
	                {
                        FileAccessPermissions accessPerm = new FileAccessPermissions(false, false, false, false, true, true);
	                	try
						{
							attr = new FileAttributes(null, accessPerm, 1);
							m_setOwner.invoke(attr, new Object[] { appId });
	                        m_setFileAttributes2.invoke(null, new Object[] { rootFile2.getPath(), attr });
						} catch (Exception e)
						{
							e.printStackTrace();
						}
	                }
	                rootFile2 = rootFile;
	                rootFile = rootFile.getParentFile();
	            }

	            //check and create current folder
				try {
					// rootFile2 is now the top-level organisation folder; if untagged it gets
					// organisation-style rights and the platform AppID.
					attr = (FileAttributes) m_getFileAttributes2.invoke(null, new Object[] {rootFile2.getPath()});
				} catch (Exception e1) {
					e1.printStackTrace();
					attr = null;
				}
	        	if(attr==null) //it's new create folder but did not under APP DATA
	        	{
	                FileAccessPermissions accessPerm = new FileAccessPermissions(true, false, true, true, false, false);
	        		try
					{
						attr = new FileAttributes(null, accessPerm, 1);
						// The folder name is read as a hex OID, so "1a" becomes 26. Parsing as
						// long before the int cast accepts names up to eight hex digits. A name
						// that is not hex throws, and the catch below leaves the folder untagged.
						AppID id = new AppID((int) Long.parseLong(rootFile2.getName(), 16),PLATFORM);
				        m_setOwner.invoke(attr, new Object[] { id });
						m_setFileAttributes2.invoke(null, new Object[] { rootFile2.getPath(), attr });
					} catch (Exception e)
					{
						e.printStackTrace();
					}
	        	}

            }
            return true;
        }

        // Attribute-based path. Reads of the root, the organisation directory or the application
        // directory are granted outright, and so are reads of paths that do not exist. Writes to
        // the root, or to a direct child of it (an organisation folder), end in denial. Every
        // other case reads the stored attributes below.
        boolean bGetFileAttributesFromPersistentFileSystem;
        bGetFileAttributesFromPersistentFileSystem = true;

        if (rootFile.exists())
        {
            if (read)
            {
                if (true == rootFile.equals(new File(root)) || true == rootFile.equals(new File(oidDir)) || true == rootFile.equals(new File(appDir)))
                {
                    return true;
                }
                File parentDir = rootFile.getParentFile();
                if (true == parentDir.equals(new File(root)) || true == parentDir.equals(new File(oidDir))
                    || true == parentDir.equals(new File(appDir)))
                {
                    bGetFileAttributesFromPersistentFileSystem = true;
                }
                else {
                    if (isCreatedByCurrentApp(rootFile, appId))
                    {
                        bGetFileAttributesFromPersistentFileSystem = true;
                    }
                    else
                    {
                        // For read operation, the file attribute would be got from PersistentFileSystem
                        bGetFileAttributesFromPersistentFileSystem = true;
                    }
                }
            }
            else if (write)
            {
                if (true == rootFile.equals(new File(root)))
                {
                    bGetFileAttributesFromPersistentFileSystem = false;
                }
                if (true == rootFile.equals(new File(oidDir)) || true == rootFile.equals(new File(appDir)))
                {
                    return true;
                }
                File parentDir = rootFile.getParentFile();
                // A direct child of the root is an organisation folder; applications may not write
                // it.
                if (true == parentDir.equals(new File(root)))
                {
                    bGetFileAttributesFromPersistentFileSystem = false;
                }
                else if (true == parentDir.equals(new File(oidDir)) || true == parentDir.equals(new File(appDir)))
                {
                    bGetFileAttributesFromPersistentFileSystem = true;
                }
                else
                {
                    if (isCreatedByCurrentApp(rootFile, appId))
                    {
                        bGetFileAttributesFromPersistentFileSystem = true;
                    }
                }
            }
        }
        else
        {
            if (read)
            {
                // There is no tags notation for file or directory if it does not exist.
                return true;

            }
            else if (write)
            {
                bGetFileAttributesFromPersistentFileSystem = true;
            }
        } // if (rootFile.exists() == true)

        if (bGetFileAttributesFromPersistentFileSystem == false)
        {
            return false;
        }

        boolean bCreateFile;
        File beginCreateDirectory; // The requested file; it and its missing parents get tagged once created
        bCreateFile = false;
        beginCreateDirectory = null;
        // For a create or delete, rights are checked on the nearest existing ancestor inside the
        // root, and the requested path is kept for tagging. Writing "/p/1a/4002/new/f" where "new"
        // is missing checks write access on "/p/1a/4002".
        if ((true == write && false == rootFile.exists()) || true == bDelete)
        {
            if (false == bDelete)
            {
                bCreateFile = true;
            }
            // Check against the nearest existing parent directory
            File temp = rootFile.getParentFile();
            while (true == FileUtil.isSubFileorDirectory(dvbPersistentRootSystem, temp) && false == temp.exists())
            {
                temp = temp.getParentFile(); // get parent directory
            }
            filePath2 = temp.getPath();
            beginCreateDirectory = rootFile;
            rootFile = temp;
        }

        try
        {
            boolean rtCode = false;
            // Failures of the reflected calls, or a null attribute object, fall through to the
            // catch and deny.
            FileAttributes attr = (FileAttributes) m_getFileAttributes2.invoke(null, new Object[] { filePath2 });
            AppID ownerAppId = (AppID) m_getOwner.invoke(attr, new Object[0]);
            if (read == true && true == write)
            {
                // checkReadPermission
                if (false == checkFileReadPermissionInAPDA(appId, ownerAppId, attr.getPermissions()))
                {
                    return false;
                }
                // checkWritePermission
                rtCode = checkFileWritePermissionInAPDA(appId, ownerAppId, attr.getPermissions());
            }
            else if (read == true)
            {
                // A read needs read rights on the target and on every ancestor below the root,
                // each with its own owner. Reading "/p/1a/4002/f" checks "f", "4002" and "1a",
                // then stops at "/p".
                rtCode = true;
                while (FileUtil.isSubFileorDirectory(dvbPersistentRootSystem, rootFile) && rtCode == true)
                {
                    rtCode = rtCode && checkFileReadPermissionInAPDA(appId, ownerAppId, attr.getPermissions());
                    rootFile = rootFile.getParentFile();
                    if (rootFile.equals(dvbPersistentRootSystem))
                    {
                        break;
                    }
                    attr = (FileAttributes) m_getFileAttributes2.invoke(null, new Object[] { rootFile.getPath() });
                    ownerAppId = (AppID) m_getOwner.invoke(attr, new Object[0]);
                }
            }
            else if (write == true)
            {
                rtCode = checkFileWritePermissionInAPDA(appId, ownerAppId, attr.getPermissions());
            }
            // For first creating file under APP DATA path
            if (true == bCreateFile && true == rtCode)
            {
                rootFile = beginCreateDirectory;
                while (false == bDelete)
                {
                    if (false == rootFile.exists())
                    {
                        FileAccessPermissions accessPerm = new FileAccessPermissions(false, false, false, false, true, true);
                        attr = new FileAttributes(null, accessPerm, 1);
                        m_setOwner.invoke(attr, new Object[] {appId});
                        m_setFileAttributes2.invoke(null, rootFile.getPath(), attr);
                    }
                    else
                    {
                        break;
                    }
                    rootFile = rootFile.getParentFile();
                }
            } // if (bCreateFile == true && rtCode == true) // For first creating directory
            return rtCode;
        } catch (Exception e) {
			return false;
		}
    }

    /**
     * Grants when the path lies under the xlet's application cache directory (jar cache base plus
     * base directory) or, for paths starting with "/DOCR", under one of the context's mount paths.
     * Matching is by string prefix after converting backslashes to slashes.
     */
    private boolean checkFilePermissionInMountPoint(String filename, boolean fullPath)
    {
        MainXletContext mainXletContext = MainXletContext.getCurrentContext();
        String tmpFilePath = filename.replace('\\', '/');

        // The helper lookups may trigger permission checks of their own; registering the thread
        // bypasses them, and the finally removes the entry even when the method returns early.
        enterMiddleWare();
        try
        {
            // Check file accessibility in application cache
            if (tmpFilePath.startsWith(AppsDatabaseHelper.getAppJarCacheBase(mainXletContext.getXletOrgID(), mainXletContext.getAID())
            	+ AppsDatabaseHelper.getAppBaseDirectory(mainXletContext.getXletOrgID(), mainXletContext.getAID())))
            {
                return true;
            }
        }
        finally {
            leaveMiddleWare();
        }

        // Check file accessibility in mounted path
        if (tmpFilePath.startsWith("/DOCR"))
        {
            // The mount path list is its own lock, so code that changes it must synchronize on the
            // same list.
            synchronized (mainXletContext.getMountPath())
            {
                ArrayList list = mainXletContext.getMountPath();
                for (int i = 0; i < list.size(); i++)
                {
                    if (tmpFilePath.startsWith(list.get(i).toString()))
                    {
                        return true;
                    }
                }
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Grants read access under VFSRoot/BDMV/JAR/ for any cached application directory, or under
     * any directory in the ";"-separated file access list. An entry ending in "." grants every
     * file, so "AUXDATA;BDMV/." grants everything on its second entry.
     */
    private boolean checkFilePermissionInVFS(String filename)
    {
        File file = new File(filename);
        // Check file accessibility in BDMV do-c area
        String[][] path = AppsDatabaseHelper.getAppCacheInfo();
        for (int i = 0; i < path.length; i++)
        {
            File rootFile = new File(VFSRoot + "/BDMV/JAR/" + path[i][1]);
            if (FileUtil.isSubFileorDirectory(rootFile, file))
            {
                return true;
            }
        }

        // Check file accessibility in BDMV file access area
        // If "." is in the array, then grant all files otherwise grant permission to dir list.

        String[] accessDirArray = StringUtil.split(AppsDatabaseHelper.getFileAccessInfo(), ";");
        for (int i = 0; i < accessDirArray.length; i++)
        {
            if (DEBUG)
            {
                BDJTrace.info("App can access dir: " + accessDirArray[i]);
            }
            if (accessDirArray[i].endsWith("."))
            {
                return true;
            }
            else
            {
                File rootFile = new File(VFSRoot + File.separatorChar + accessDirArray[i]);
                if (FileUtil.isSubFileorDirectory(rootFile, file))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * This method is for DVB persistent storage only
     */
    private boolean checkFileReadPermissionInAPDA(AppID appId, AppID owner, FileAccessPermissions perms)
    {
        if (true == perms.hasReadWorldAccessRight())
        {
            return true;
        }
        if (true == perms.hasReadOrganisationAccessRight() && appId.getOID() == owner.getOID())
        {
            return true;
        }
        if (true == perms.hasReadApplicationAccessRight() && true == appId.equals(owner))
        {
            return true;
        }
        return false;
    }

    /*
     * This method is for DVB persistent storage only
     */
    private boolean checkFileWritePermissionInAPDA(AppID appId, AppID owner, FileAccessPermissions perms)
    {
        if (true == perms.hasWriteWorldAccessRight())
        {
            return true;
        }
        if (true == perms.hasWriteOrganisationAccessRight() && appId.getOID() == owner.getOID())
        {
            return true;
        }
        if (true == perms.hasWriteApplicationAccessRight() && true == appId.equals(owner))
        {
            return true;
        }
        return false;
    }

	/**
	 * Decides by permission class, in order. ReadPermission and MediaSelectPermission are always
	 * granted, and so is every request made outside an xlet context. Net, AWT, runtime,
	 * serializable, reflect, application-cache file and user-preference permissions are settled
	 * next. After that, unsigned xlets go through unsignedJarPermission, and signed xlets go
	 * through signedJarPermission and then the PRF checks for each type. Returning normally
	 * grants; throwing denies.
	 */
	private void checkPermissionImp(final Permission perm) {

        if (null == perm)
        {
            throw new NullPointerException();
        }
        if ((perm instanceof ReadPermission) || (perm instanceof MediaSelectPermission))
        {

            return;
        }

        MainXletContext mainXletContext = MainXletContext.getCurrentContext();
        if (null == mainXletContext)
        {
            return;
        }

        // Signing status drives most of the decisions below; unsigned xlets are handled by
        // unsignedJarPermission before any PRF flag is read.
        boolean isSign = mainXletContext.isAppSigned();
        if (perm instanceof NetPermission)
        {
            if (isSign)
            {
                // For signed xlets on players below version 0x0230 (560), every NetPermission is
                // granted. From that version on, only the "specifyStreamHandler" target is
                // granted.
                if (560/*0x230*/ > RegisterAccessHelper.getPlayerVersion() )
                {
                    if (DEBUG)
                    {
                        BDJTrace.info("PlayerVersion is lower than 0x0230 and application is signed, grant NetPermission");
                    }
                    return;
                }
                else if ("specifyStreamHandler".equals(perm.getName()))
                {
                    if (DEBUG)
                    {
                        BDJTrace.info("PlayerVersion is higner than 0x0230 and target is specifyStreamHandler, grant NetPermission");
                    }
                    return;
                }
                else
                {
                    if (DEBUG)
                    {
                        BDJTrace.info("PlayerVersion is larger than 0x0230 and permission target is not specifyStreamHandler, so the permission is not granted to applications");
                    }
                    throw new SecurityException();
                }
            }
            else
            {
                if (DEBUG)
                {
                    BDJTrace.info("Netpermission is not granted to unsigned applications");
                }
                throw new SecurityException();
            } // if (isSign) // signed application
        } // if (perm instanceof NetPermission)


        else if (perm instanceof AWTPermission)
        {
            // AWT, runtime, serializable and reflect permissions are denied to every xlet, signed
            // or not.
            throw new SecurityException();
        }
        else if (perm instanceof RuntimePermission)
        {
            throw new SecurityException();
        }
        else if (perm instanceof SerializablePermission)
        {
            throw new SecurityException();
        }
        else if (perm instanceof ReflectPermission)
        {
            throw new SecurityException();
        }
        else if (perm instanceof FilePermission)
        {
            // This is special to protect application cache
            enterMiddleWare();
            try
            {
                // Protects the application cache. A file whose canonical path starts with one of
                // the accessible classpaths may be read but never written. Actions must be exactly
                // "read", so a canonical "read,write" request is denied. Wildcard names skip this
                // test, and a canonicalisation failure moves on to the next classpath.
                String[] classpaths = mainXletContext.getAccessibleClasspaths();
                for (int i = 0; i < classpaths.length; i++)
                {
                    if (!perm.getName().endsWith("*")) {
                        File file = new File(perm.getName());
                        try
                        {
                            if (file.getCanonicalPath().startsWith(classpaths[i]))
                            {
                                if ("read".equalsIgnoreCase(perm.getActions()))
                                {
                                    return;
                                }
                                else
                                {
                                    throw new SecurityException("Spec 5.4.2! Application cache is read-only!");
                                }

                            }
                        }
                        catch (IOException e)
                        {
                            BDJTrace.printStack(e.getStackTrace());
                        }
                    }
                }
            }
            finally {
                leaveMiddleWare();
            }
        }

        // Only the names "read" and "write" are recognised; any other UserPreferencePermission
        // name is denied for every xlet.
        if (perm instanceof UserPreferencePermission)
        {
            if (perm.getName().equals("read"))
            {
                String pref = ((UserPreferencePermission) perm).getName();
                if (pref.equals("User Language") || pref.equals("Parental Rating") || pref.equals("DefaultFontSize")
                    || pref.equals("Country Code"))
                {
                    return;
                }
                else
                {
                    // For other preferences, unsigned xlets are denied, and signed ones need the
                    // PRF read-preference flag.
                    if (false == isSign)
                    {
                        throw new SecurityException("Unsigned application can't access other preferences");
                    }
                    else if (false == mainXletContext.getPRFInfo().m_bCanReadPreference)
                    {
                        throw new SecurityException("Read-to-OtherUserPreferences Permission isn't granted in permission request file");
                    }
                    return;
                }
            }
            else if (perm.getName().equals("write"))
            {
                // Writing preferences needs a signed xlet whose PRF grants write-preference
                // access.
                if (false == isSign)
                {
                    throw new SecurityException("Unsigned application has no write-to-UserPreference permission");
                }
                else if (false == mainXletContext.getPRFInfo().m_bCanWritePreference)
                {
                    throw new SecurityException("Write-to-OtherUserPreferences Permission isn't granted in permission request file");
                }
                return;
            }
            else
            {
                throw new SecurityException("Unknown UserPreferencePermission");
            }

    }

         // Unsigned xlets are decided entirely by unsignedJarPermission, which either throws or
         // grants.
         if (false == isSign)
        {
            unsignedJarPermission(perm);
            return;
        }

        // signedJarPermission throws only for disallowed property and service-context requests.
        // Everything else falls through to the checks below, and a permission type matched by none
        // of them returns normally, which grants it.
        signedJarPermission(perm);


        if (perm instanceof AppsControlPermission)
        {
            if (false == mainXletContext.getPRFInfo().m_bCanControlAppLifeCycle)
            {
                throw new SecurityException();
            }
            return;
        }


        // Only "target:" names are handled; any other RC name is denied. The request is granted
        // when a PRF phone-number entry is empty or builds an RCPermission that implies it, or
        // when the target is "default" and the PRF declares a default ISP. Each grant also needs a
        // certified connection or user approval. For example, an empty entry with
        // CertifiedNetworkConnection 1 grants any target.
        if (perm instanceof RCPermission)
        {
            String namePermission = perm.getName();
            if (namePermission.startsWith("target:"))
            {
                String targetName = namePermission.substring(7);
				List res = mainXletContext.getPRFInfo().m_PhoneNumber;
				for (String iter : (List<String>)res)
				{
				    if (iter.length() == 0 && (1 == CertifiedNetworkConnection || UserApproveNetwork))
				    {
				        return;
				    }
					else
					{
					    RCPermission rc = new RCPermission(iter);
					    if (rc.implies(perm) && (1 == CertifiedNetworkConnection || UserApproveNetwork))
					    {
					        return;
					    }
					}
				}
                if (targetName.equals("default") && true == mainXletContext.getPRFInfo().m_bHasDefaultISP)
                {
                	if (1 == CertifiedNetworkConnection || UserApproveNetwork)
                		return;
                }
                throw new SecurityException();
            }
            else
            {
                throw new SecurityException();
            }
        }

        // A title selection must be implied by ("*", "own") and allowed by the PRF select-title
        // flag; if both hold, it is granted at the end of the method.
        if (perm instanceof SelectPermission)
        {
            SelectPermission SelectPermission = new SelectPermission("*", "own");
            if (false == SelectPermission.implies(perm))
            {
                throw new SecurityException();
            }

            if (false == mainXletContext.getPRFInfo().m_bCanSelectTitle)
            {
                throw new SecurityException();
            }

        }
        else if (perm instanceof SocketPermission)
        {
            // The PRF network permission collection must imply the request, and a missing
            // collection denies. The network must then be certified (value 1) or approved by the
            // user.
            boolean perm1 = false;
            if (null != mainXletContext.getPRFInfo().m_networkPermission)
            {
                perm1 = mainXletContext.getPRFInfo().m_networkPermission.implies(perm);
            }
            if (false == perm1)
            {
                throw new SecurityException("Doesn't contain valid SocketPermission");
            }

            if (1 == CertifiedNetworkConnection || UserApproveNetwork) {
            	return;
            } else {
            	throw new SecurityException("Not certified network and user doesn't approve network access!");
            }
        }
        else if (perm instanceof DripFeedPermission)
        {
            if (false == mainXletContext.getPRFInfo().m_bCanDripFeed)
            {
                throw new SecurityException();
            }
        }
        else if (perm instanceof VFSPermission)
        {
            if (DEBUG)
            {
                BDJTrace.info("Request VFSPermission");
            }
            if (false == mainXletContext.getPRFInfo().m_bCanUseVFS)
            {
                throw new SecurityException();
            }
        }
        else if (perm instanceof FilePermission)
        {
            // Parses the actions, where any action other than read, write or delete denies the
            // whole request and delete also sets write. For example, "read,delete" sets all three
            // flags. The path is then checked by its storage root type, and a failure there moves
            // on to the Java root and mount point fallbacks.
            String file = StringUtil.makePathPretty(perm.getName());
            String act = perm.getActions();

            BDJSecurityUtil.CheckFileIntegrity(file);
            
            if (DEBUG)
            {
                BDJTrace.info("<FilePermission>:File(" + file + "), Action(" + act + ")");
            }

            String[] actions = StringUtil.split(perm.getActions(), ',');
            int length = actions.length;
            boolean bRead = false;
            boolean bWrite = false;
            boolean bDelete = false;
            File tmpFile = new File(file);
            String dvbPersistentRoot = System.getProperty("dvb.persistent.root");
            for (int i = 0; i < length; i++)
            {
                if (actions[i].equals("read"))
                {
                    bRead = true;
                }
                else if (actions[i].equals("write"))
                {
                    bWrite = true;
                }
                else if (true == actions[i].equals("delete"))
                {
                    bWrite = true;
                    bDelete = true;
                }
                else
                {
                    throw new SecurityException();
                }
            }
            boolean rtResult = false;
            // Root type 1 is the VFS, which is read-only. Type 2 is APDA, gated by the PRF
            // file-access flag. Type 3 is BUDA, which needs credential info. A failed check breaks
            // out to the fallbacks below; an unrecognised type goes straight to them.
            switch (BDJSecurityUtil.getPathRootType(file))
            {
            case 1: // VFS root
                if (true == bWrite)
                {
                    throw new SecurityException("Can't write to " + file);
                }
                else
                {
                    // Check file accessibility in BDMV
                    if (true == checkFilePermissionInVFS(file))
                    {
                        return;
                    }
                    break;
                }
            case 2: // Check file accessibility in APDA
                if (true == mainXletContext.getPRFInfo().m_bCanAccessFile)
                {
                    rtResult = true;
                    // Write and read are checked in separate calls, each with a single action, and
                    // a write denial skips the read check.
                    if (true == bWrite)
                    {
                        rtResult = checkFilePermissionInAPDA(new AppID(mainXletContext.getXletOrgID(),
                                                                       mainXletContext.getAID()),
                                                             file, false, bWrite, bDelete);
                    }
                    if (true == rtResult && true == bRead)
                    {
                        rtResult = checkFilePermissionInAPDA(new AppID(mainXletContext.getXletOrgID(),
                                                                       mainXletContext.getAID()),
                                                             file, bRead, false, false);
                    }
                    if (true == rtResult)
                    {
                        return;
                    }
                }
                break;
            case 3: // BUDA root
                if (DEBUG)
                {
                    BDJTrace.info("Request FilePermission: (1)File: " + perm.getName().replace('\\', '/')
                            + " (2)Action: " + perm.getActions());
                }

                boolean zReadResult = false;
                // Without credential info a BUDA request is denied at once, with no fallback. With
                // it, the BUDA check runs only when the default BUDA right is set or the
                // credential list is not empty.
                if (mainXletContext.getCredentialInfo() != null)
                {
                    if (true == mainXletContext.getCredentialInfo().getBUDAPermission())
                    {
                        zReadResult = true;
                        if (DEBUG)
                        {
                            BDJTrace.info("Application Has Default Access Right on BUDA");
                        }
                    }

                    if (true == zReadResult
                        || 0 != mainXletContext.getCredentialInfo().getBUDACredentialList().size())
                    {
                        zReadResult = BDJSecurityUtil.checkFilePermissionInBUDA(new AppID(mainXletContext.getXletOrgID(),
                                                                                  mainXletContext.getAID()), file,
                                                                                  bRead, bWrite);

                        if (DEBUG)
                        {
                            BDJTrace.info(perm.getActions() + " To " + file + " oXML Result=> " + zReadResult);
                        }

                        if (true == zReadResult)
                        {
                            return;
                        }
                    }
                }
                else
                {
                    throw new SecurityException();
                }
                break;
            } // switch(BDJSecurityUtil.getPathRootType(file))

            // Files under the Java root path are always accessible
            String temCheck = new GlobalSettingsImp().getJavaRootPath();
            // Drops the last character of the Java root, which is expected to be a trailing
            // separator, then canonicalises it with checks bypassed. If canonicalisation fails,
            // the trimmed path is used as it stands.
            temCheck = String.copyValueOf(temCheck.toCharArray(), 0, (temCheck.toCharArray().length)-1);
            enterMiddleWare();
            try
            {
                File tmpJavaRoot = new File(temCheck);
                temCheck = tmpJavaRoot.getCanonicalPath();
            }
            catch (IOException e) {}
            finally {
                leaveMiddleWare();
            }

            // An exact match or a match followed by a separator grants access. With root
            // "/opt/java", "/opt/java/lib" passes but "/opt/javax" does not.
            if (file.equals(temCheck) || file.startsWith(temCheck.endsWith(File.separator) ? temCheck : temCheck + File.separator))
            {
                return;
            }
            // Reads also fall back to the application cache and "/DOCR" mount paths; writes that
            // reach here are denied.
            if (bRead)
            {
                boolean fullPath = false;
                if (File.separatorChar == perm.getName().charAt(0))
                {
                    fullPath = true;
                }
                if (checkFilePermissionInMountPoint(file, fullPath) == true)
                {
                    return;
                }
            }

            if (DEBUG)
            {
                BDJTrace.info("Throw security exception: " + file);
            }
            // Deny file access
            throw new SecurityException();

        } // FilePermission
    }

    /**
     * Unsigned xlets may only read, and only when the action string is exactly "read". The name is
     * canonicalised with checks bypassed and then matched against the cache and mount paths. If
     * canonicalisation fails, the name is matched as given.
     */
    private boolean checkUnsignedFilePermission(String filename, String action)
    {
        boolean fullPath = false;
        if (filename.charAt(0) == '/' || filename.charAt(0) == '\\')
        {
            fullPath = true;
        }
        if (action.equals("read"))
        {

            enterMiddleWare();
            try
            {
                File tempFile = new File(filename);
                filename = tempFile.getCanonicalPath();
            }
            catch (IOException e) {}
            finally {
                leaveMiddleWare();
            }
            return checkFilePermissionInMountPoint(filename, fullPath);
        }
        else
        {
            return false;
        }
    }

    /**
     * Grants a read of any property except the three storage root properties and "*". For example,
     * reading "user.dir" is granted and reading "bluray.vfs.root" is not. Any action other than
     * exactly "read" is refused.
     */
    private boolean checkUnsignedPropertyPermission(String name, String action)
    {
        if (action.equals("read") == true &&
            (name.equals("dvb.persistent.root") != true && name.equals("bluray.bindingunit.root") != true
             && name.equals("bluray.vfs.root") != true && name.equals("*") != true))
        {
            return true;
        }
        return false;

    }

    /**
     * The only service-context requests open to unsigned xlets: "getServiceContentHandlers" and
     * "access", each with action "own".
     */
    private boolean checkUnsignedServiceContextPermission(String name, String action)
    {
        if ((name.equals("getServiceContentHandlers") == true && action.equals("own")) ||
                (name.equals("access") && action.equals("own"))
           )
        {
            return true;
        }
        return false;
    }

    /**
     * Checks only property and service-context permissions and returns normally for every other
     * type. On top of the unsigned property reads, signed xlets may read the three storage root
     * properties. Service-context requests outside the unsigned pair need action "own" and the PRF
     * select-title flag. For example, ("create", "own") passes with that flag set, while ("stop",
     * "*") is denied.
     */
    private void signedJarPermission(Permission permission)
    {

        String name = permission.getName();
        String action = permission.getActions();
        if (permission instanceof PropertyPermission)
        {
            if (checkUnsignedPropertyPermission(name, action) == false)
            {
                if ((name.equals("dvb.persistent.root") == true || name.equals("bluray.vfs.root") == true
                     || name.equals("bluray.bindingunit.root") == true) && action.equals("read") == true)
                {
                    return;
                }

                else
                {
                    throw new SecurityException();
                }
            }
        }
        else if (permission instanceof ServiceContextPermission)
        {
            if (name.equals("access") == true || name.equals("create") == true || name.equals("destroy") == true
                || name.equals("getServiceContentHandlers") == true || name.equals("stop") == true || name.equals("*") == true)
            {
                if (action.equals("own") == true || action.equals("*") == true)
                {
                    if (checkUnsignedServiceContextPermission(name, action) == false)
                    {
                        MainXletContext mainXletContext = MainXletContext.getCurrentContext();
                        if (action.equals("own") == true) //keep for select permission
                        {
                            // Check if it has permission to change current ServiceContex
                            if (null != mainXletContext && false == mainXletContext.getPRFInfo().m_bCanSelectTitle)
                            {
                                throw new SecurityException();
                            }
                        }
                        else {
                            throw new SecurityException();
                        }
                    }
                }
                else
                {
                    throw new SecurityException();
                }
            }
            else
            {
                throw new SecurityException();
            }
        }
    }

    /**
     * Allows only property, file and service-context permissions that pass the unsigned checks;
     * every other type reaching here is denied, for example a SocketPermission.
     */
    private void unsignedJarPermission(Permission permission)
    {
        String name = permission.getName();
        String action = permission.getActions();
        if (permission instanceof PropertyPermission)
        {

            if (checkUnsignedPropertyPermission(name, action) == false)
            {
                throw new SecurityException();
            }

        }
        else if (permission instanceof FilePermission)
        {
            if (checkUnsignedFilePermission(name, action) == false)
            {
                throw new SecurityException();
            }
        }
        else if (permission instanceof ServiceContextPermission)
        {
            if (!(name.equals("access") == true || name.equals("create") == true || name.equals("destroy") == true
                  || name.equals("getServiceContentHandlers") == true || name.equals("stop") == true || name.equals("*") == true))
            {
                throw new SecurityException();
            }
            if (!(action.equals("own") == true || action.equals("*") == true))
            {
                throw new SecurityException();
            }
            if (checkUnsignedServiceContextPermission(name, action) == false)
            {
                throw new SecurityException();
            }
        }
        else
        {
            throw new SecurityException();
        }

    }
    
    public static boolean getAACSOnlineCapability() {
    	return AACSOnlineCapability;
    }
    
    public static int getCertifiedNetworkConnection() {
    	return CertifiedNetworkConnection;
    }

    /*
        ONLINEFILE_EIXST_VERIFICATION_VALID_NOTREVOKED      = 0
        ONLINEFILE_EIXST_VERIFICATION_VALID_REVOKED         = 1,
        ONLINEFILE_EIXST_VERIFICATION_INVALID               = 2,
        ONLINEFILE_NONEIXST_TIMESTAMP_EXIST                 = 3,
        ONLINEFILE_NONEIXST_TIMESTAMP_RESERVED              = 4,
        USER_APPROVE_NETWORK_ACCESS                         = 5,
        DEFAULT_CASE = 6
    */
    public void setOnlineCap(int capability)
    {
    	switch (capability) 
        {
            case ONLINEFILE_EIXST_VERIFICATION_VALID_NOTREVOKED:
                AACSOnlineCapability = ACTIVATED;
                CertifiedNetworkConnection = NETWORK_PERMISSION_PERMITTED;
                break;
            case ONLINEFILE_EIXST_VERIFICATION_VALID_REVOKED:
            case ONLINEFILE_EIXST_VERIFICATION_INVALID:
            	AACSOnlineCapability = DEACTIVATED;
            	CertifiedNetworkConnection = NETWORK_PERMISSION_CASE1;
            	break;
            case ONLINEFILE_NONEIXST_TIMESTAMP_EXIST:
            	AACSOnlineCapability = DEACTIVATED;
            	CertifiedNetworkConnection = NETWORK_PERMISSION_CASE2;
            	break;
            case ONLINEFILE_NONEIXST_TIMESTAMP_RESERVED:
                AACSOnlineCapability = DEACTIVATED;
                CertifiedNetworkConnection = NETWORK_PERMISSION_PERMITTED;
                break;
            case USER_APPROVE_NETWORK_ACCESS:
                AACSOnlineCapability = DEACTIVATED;
                CertifiedNetworkConnection = NETWORK_PERMISSION_PERMITTED;
                break;
            default:
                AACSOnlineCapability = DEACTIVATED;
                break;

        }
    }
}
