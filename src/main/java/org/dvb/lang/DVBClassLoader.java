/*
 * Abstract class loader that does no loading itself but holds a URLClassLoaderProxy built from the
 * given URLs, which subclasses forward lookups to. The factory methods build the package's
 * DVBClassLoaderImp between enterMiddleWare and leaveMiddleWare calls on the BDJ security manager.
 */
package org.dvb.lang;

import com.cl.bdj.security.BDJSecurityManager;

import java.net.URL;
import java.security.SecureClassLoader;

public abstract class DVBClassLoader
  extends SecureClassLoader
{
  /**
   * Set by both constructors, so it is never null once construction finishes.
   */
  URLClassLoaderProxy m_delegate;
  
  public static DVBClassLoader newInstance(URL[] urls)
  {
    // Because leaveMiddleWare sits in finally, it still runs when the constructor throws, so each
    // enter stays paired with a leave.
    BDJSecurityManager.getInstance().enterMiddleWare();
    try
    {
      return new DVBClassLoaderImp(urls);
    }
    finally
    {
      BDJSecurityManager.getInstance().leaveMiddleWare();
    }
  }
  
  public static DVBClassLoader newInstance(URL[] urls, ClassLoader parent)
  {
    BDJSecurityManager.getInstance().enterMiddleWare();
    try
    {
      return new DVBClassLoaderImp(urls, parent);
    }
    finally
    {
      BDJSecurityManager.getInstance().leaveMiddleWare();
    }
  }
  
  public DVBClassLoader(URL[] urls)
  {
    this.m_delegate = new URLClassLoaderProxy(urls);
  }
  
  public DVBClassLoader(URL[] urls, ClassLoader parent)
  {
    this.m_delegate = new URLClassLoaderProxy(urls, parent);
  }
}
