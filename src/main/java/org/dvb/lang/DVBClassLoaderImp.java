/*
 * Concrete DVBClassLoader that sends every resource lookup, class load and package definition to
 * the shared proxy. Its one added rule is a package access check before loadClass delegates.
 */
package org.dvb.lang;

import com.cl.bdj.appmanager.MainXletContext;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

class DVBClassLoaderImp extends DVBClassLoader {
  public DVBClassLoaderImp(URL[] urls)
  {
    // With no explicit parent, the parent is the class loader of the current xlet context.
    super(urls, MainXletContext.getCurrentContext().getClassLoader());
  }
  
  public DVBClassLoaderImp(URL[] urls, ClassLoader parent)
  {
    super(urls, parent);
  }
  
  public URL findResource(String name)
  {
    return this.m_delegate.findResource(name);
  }
  
  public Enumeration findResources(String name)
    throws IOException
  {
    return this.m_delegate.findResources(name);
  }
  
  public Class loadClass(String name)
    throws ClassNotFoundException
  {
    // The package access check runs only when a security manager is installed, and a denied name
    // throws before the proxy is asked.
    SecurityManager securityManager = System.getSecurityManager();
    if (securityManager != null) {
      securityManager.checkPackageAccess(name);
    }
    return this.m_delegate.loadClass(name);
  }
  
  public Class findClass(String name)
    throws ClassNotFoundException
  {
    // Goes through the proxy's public wrapper, because findClass is protected on URLClassLoader.
    return this.m_delegate.findClassProxy(name);
  }
  
  protected Package definePackage(String name, Manifest manifest, URL url)
    throws IllegalArgumentException
  {
    return this.m_delegate.definePackageProxy(name, manifest, url);
  }
}
