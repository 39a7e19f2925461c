/*
 * URLClassLoader subclass whose public wrappers let DVBClassLoaderImp reach the protected
 * findClass and definePackage. Every wrapper returns the inherited result unchanged.
 */
package org.dvb.lang;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Manifest;

class URLClassLoaderProxy extends URLClassLoader {
  public URLClassLoaderProxy(URL[] urls)
  {
    // Without a parent argument, URLClassLoader uses the default delegation parent.
    super(urls);
  }
  
  public URLClassLoaderProxy(URL[] urls, ClassLoader parent)
  {
    super(urls, parent);
  }
  
  public Package definePackageProxy(String name, Manifest manifest, URL url)
    throws IllegalArgumentException
  {
    return definePackage(name, manifest, url);
  }
  
  public Class findClassProxy(String name)
    throws ClassNotFoundException
  {
    return findClass(name);
  }
}
