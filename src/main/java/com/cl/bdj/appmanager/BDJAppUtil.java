package com.cl.bdj.appmanager;

import com.cl.bdj.jar.JarPath;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utilities for an xlet application.
 */

final class BDJAppUtil {
	private final static String URL_PREFIX = "file://";

	/**
	 * Combines two 32 bit numbers into one 64 bit key.
	 */
	public static long convertKey(int mount, int info) {
		// mount fills the high 32 bits and info the low 32. Example: (1, 2) gives 4294967298. info
		// is sign-extended, so a negative info borrows from the high half: (1, -1) gives
		// 4294967295.
		long tmpMount = (long)mount;
		long tmpInfo = (long)info;
		return (tmpMount << 32) + tmpInfo;
	}

	/**
	 * Create a class loader for all classpaths specified in jar/vol entry
	 */
	public static ClassLoader createClassLoader(JarPath[] classpath, MainXletContext context) {
		// Compose BDJClassLoader
		URL[] completeclaspath = new URL[classpath.length];
		// A malformed entry is only printed and leaves a null slot in the URL array given to the
		// loader.
		for (int i = 0; i < classpath.length; i++) {
			try {
				completeclaspath[i] = classpath[i].getCompleteURL();
			} catch (MalformedURLException mue) {
				mue.printStackTrace();
			}
		}

		return new BDJClassLoader(completeclaspath, context);
	}

	/**
	 * Load the xlet class and create an instance of it.
	 */
	public static Object createXletInstance(ClassLoader loader, String className) {
		Class cls = null;
		try {
			// Only loadClass runs between enterMiddleWare and leaveMiddleWare, and finally always
			// leaves. newInstance runs afterwards, outside that section.
			BDJSecurityManager.getInstance().enterMiddleWare();
			cls = loader.loadClass(className);
		} catch (ClassNotFoundException cfe) {
			BDJTrace.error("in createXletInstance(), caught exception ClassNotFoundException");
			BDJTrace.printStack(cfe.getStackTrace());
		} catch (Throwable t) {
			BDJTrace.error("loadClass failed");
			BDJTrace.printStack(t.getStackTrace());
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		if (cls != null) {
			try {
				return cls.newInstance();
			} catch (InstantiationException ie) {
				BDJTrace.error("in createXletInstance(), caught exception InstantiationException");
				BDJTrace.printStack(ie.getStackTrace());
			} catch (IllegalAccessException ae) {
				BDJTrace.error("in createXletInstance(), caught exception IllegalAccessException");
				BDJTrace.printStack(ae.getStackTrace());
			}
		}
		// Reached on any load or instantiation failure, so callers must handle null.
		return null;

	}

	/**
	 * Retrieve array list of ClassPath from jar/vol entry
	 * 
	 * @param appCacheBase application cache base
	 * @param classPathVal root classpath
	 * @param classPathExt ';'-separated extra classpaths
	 * @return class path array
	 */
	public static JarPath[] getAppClasspath(String appCacheBase, String classPathVal, String classPathExt) {
		// A null or empty base asserts and returns null instead of an array.
		if (appCacheBase == null || appCacheBase.length() == 0) {
			BDJAssert.doAssert(false, "appCacheBase should not be null");
			return null;
		}
		JarPath[] cpath = null;
		if (classPathExt == null || classPathExt.length() == 0) {
			// No extra classpath specified
			cpath = new JarPath[1];
			cpath[0] = transClasspath(appCacheBase, classPathVal);
		}
		else {
			// A segment starting with '/' is taken from the cache root. Any other segment is
			// appended to classPathVal. Example: classPathVal "00001" and ext "/00002;sub" give
			// entries for "00001", "00002" and "00001/sub/". Each segment must be non-empty, since
			// its first character is read.
			String[] classPathExt2 = StringUtil.split(classPathExt, ';');
			cpath = new JarPath[1 + classPathExt2.length];
			cpath[0] = transClasspath(appCacheBase, classPathVal);
			for (int lp = 0; lp < classPathExt2.length; lp++) {
				if (classPathExt2[lp].charAt(0) == '/') {
					cpath[1 + lp] = transClasspath(appCacheBase,
										classPathExt2[lp].substring(1));
				}
				else {
					cpath[1 + lp] = transRelativeClasspath(appCacheBase,
							classPathVal, classPathExt2[lp]);
				}
			}
		}

		return cpath;
	}

	/**
	 * Transform the given classpath into a JarPath under the application cache.
	 */
	private static JarPath transClasspath(String appCacheBase, String classpath) {

		if (classpath.length() == 0) {
			BDJAssert.doAssert(false, "wrong classpath");
			return null;
		}

		String oid;
		String fid;

		if (classpath.charAt(0) == '/') {
			classpath = classpath.substring(1);
		}

		// The first five characters become oid and the rest fid, so at least five must remain
		// after any leading '/'. Example: "00001/sub/" gives oid "00001" and fid "/sub/", while
		// "00001" gives a null fid.
		oid = classpath.substring(0, 5);
		if (classpath.length() > 5) {
			fid = classpath.substring(5);
		} else {
			fid = null;
		}
		// The base is prefixed with File.separator, and URL_PREFIX is passed on for building the
		// file URL.
		return new JarPath(File.separator + appCacheBase, oid, fid, URL_PREFIX);
	}

	/**
	 * transform relative classpath to complete localpath,
	 * 
	 * @param classPathVal root classpath
	 * @param classPathExt appended classpath
	 * @return class path
	 */
	private static JarPath transRelativeClasspath(String appCacheBase,
			String classPathVal, String classPathExt) {

		String rootpath = classPathVal;

		if (classPathExt.length() > 0) {
			rootpath += "/" + classPathExt + "/";
		}
		return transClasspath(appCacheBase, rootpath);
	}

	/**
	 * Cannot create instance.
	 */
	private BDJAppUtil() {

	}

}
