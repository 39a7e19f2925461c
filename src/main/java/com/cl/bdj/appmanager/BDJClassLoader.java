package com.cl.bdj.appmanager;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.JarPath;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This class extends URLClassLoader
 * to load class(es) form jar/volume files.
 */
class BDJClassLoader extends URLClassLoader {

	/** restricted package name array. */
	private String m_restrictedPackage[] = {"javax.security.auth.",
										"javax.security.auth.callback.",
										"javax.security.auth.login.",
										"javax.security.auth.spi."};

	private URL[] m_classPath = null;
	private MainXletContext m_context = null;
	private BDJSecurityManager SecurityManager = BDJSecurityManager.getInstance();

	public BDJClassLoader(URL[] classpath, MainXletContext context) {
		super(classpath);
		m_context = context;
		m_classPath = classpath;
	}

	/**
	 * Get a resource; signed applications may not load unsigned data.
	 */
	public URL getResource(String name) {
		SecurityManager.enterMiddleWare();
		URL url = null;
		try {
			if (m_context.isAppSigned() && m_context.isUnsignedFile(name)) {
				BDJTrace.info("[BD Guideline] Signed application can't load unsigned data via its class loader");
				return null;
			} else {
				url = super.getResource(name);
				try {
					url = JarPath.translateURL(url);
				} catch (MalformedURLException mue) {
					BDJTrace.info("Exception happened when translateURL() in getResource()!!");
				}
				return url;
			}
		} finally {
			SecurityManager.leaveMiddleWare();
		}
	}

	public MainXletContext getXletContext() {
		return m_context;
	}

	public void release() {
		m_context = null;
		m_classPath = null;
		SecurityManager = null;
		try {
			this.finalize();
		} catch (Throwable t) {
			BDJTrace.printStack(t.getStackTrace());
		}
	}

	/**
	 * Add the given classpaths to this class loader. Classpaths that are
	 * already set in the ClassLoader are skipped.
	 * 
	 * @param classpaths class path
	 */
	public void setPath(JarPath[] classpaths) {
		if (classpaths == null) {
			return;
		}

		// get already loaded directory...
		URL[] loadedDir = super.getURLs();
		URL tempDir = null;

		// check whether same directory is loaded or not
		for (int lp = 0; lp < classpaths.length; lp++) {

			boolean same = false;

			try {
				tempDir = classpaths[lp].getCompleteURL();
			} catch (MalformedURLException mue) {
				BDJTrace.printStack(mue.getStackTrace());
				return;
			}

			if (tempDir == null) {
				return;
			}

			for (int i = 0; i < loadedDir.length; i++) {

				if (loadedDir[i].toString().equalsIgnoreCase(
						tempDir.toString())) {
					same = true;
					break;
				}
			}

			if (same == false) {
				super.addURL(tempDir);
			}

		}

		m_classPath = super.getURLs(); // Update
	}

	/**
	 * Check if the class being loaded is from the restricted(no-access)
	 * package.
	 * 
	 * @see com.cl.bdj.appmanager.BDJClassLoader#findClass(java.lang.String)
	 */
	public Class loadClass(String name) throws ClassNotFoundException {

		int lastPackageIndex = name.lastIndexOf(".");
		if (lastPackageIndex != -1) {
			for (int lp = 0; lp < m_restrictedPackage.length; lp++) {

				String packageName = name.substring(0, lastPackageIndex);
				if (m_restrictedPackage[lp].equals(packageName + ".")) {
					throw new ClassNotFoundException();
				}
			}
		}
		return super.loadClass(name);
	}

	/**
	 * Find the class whose name is clsName.
	 * 
	 * @param clsName class name
	 * @return class descriptor
	 * @exception ClassNotFoundException
	 */
	protected Class findClass(String clsName) throws ClassNotFoundException {
		Class c = null;
		if (m_context == null || m_context.isDisposed() == true) {
			throw new ClassNotFoundException("The xlet context has been disposed: " + m_context);
		}
		SecurityManager.enterMiddleWare();
		try {
			if (m_context.isAppSigned() && m_context.isUnsignedFile(clsName.replace('.', '/') + ".class")) {
				String errMsg = "[BD Guideline] Signed application can't load unsigned data (" + clsName + ") via its class loader";
				throw new ClassNotFoundException(errMsg);
			}
			try {
				SecurityManager.checkPackageDefinition(clsName);
				c = super.findClass(clsName);
			} catch (ClassNotFoundException cnfe) {
				if (RegistryHelper.isDebugLogEnabled()) {
					BDJTrace.info("Failed to find class:" + clsName + ", start printing class path ...");
					int lp;
					for (lp = 0; lp < m_classPath.length; lp++) {
						BDJTrace.info("ClassPath<" + lp + ">:"+ m_classPath[lp]);
					}
				}
				throw cnfe;
			} catch (SecurityException se) {
				throw se;
			}
		} finally {
			SecurityManager.leaveMiddleWare();
		}

		return c;
	}

}
