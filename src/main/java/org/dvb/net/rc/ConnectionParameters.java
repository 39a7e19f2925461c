/*
 * Holds a connection target, a user name, a password and optionally a DNS server list, all fixed
 * at construction. Each value is returned unchanged by its getter. When debug logging is enabled,
 * each constructor also traces the stack of its caller, which shows where connection settings are
 * being built.
 */
package org.dvb.net.rc;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.net.InetAddress;

public class ConnectionParameters
{
  private String  m_strPassWord;
  private String  m_strTarget;
  private String  m_strUserName;
  private InetAddress [] m_dns;

  public ConnectionParameters(String strTarget, String strUserName,
   String strPassWord)
  {
    this.m_strTarget = strTarget;
    this.m_strUserName = strUserName;
    this.m_strPassWord = strPassWord;
    this.m_dns = null;
    
    if (RegistryHelper.isDebugLogEnabled())
    {
      BDJTrace.printStack(new Exception().getStackTrace());
    }
  }

  /**
   * Same as the three-argument form, but also stores the DNS server array; the three-argument form
   * leaves it null.
   */
  public ConnectionParameters(String strTarget, String strUserName,
    String strPassWord, InetAddress [] dns)
  {
    this.m_strTarget = strTarget;
    this.m_strUserName = strUserName;
    this.m_strPassWord = strPassWord;
    this.m_dns = dns;
    
    if (RegistryHelper.isDebugLogEnabled())
    {
      BDJTrace.printStack(new Exception().getStackTrace());
    }
  }

  /**
   * Returns the stored array reference itself rather than a copy, so it is null when the
   * three-argument constructor was used.
   */
  public InetAddress [] getDNSServer()
  {
    return this.m_dns;
  }

  public String getPassword()
  {
    return this.m_strPassWord;
  }

  public String getTarget()
  {
    return this.m_strTarget;
  }

  public String getUsername ()
  {
    return this.m_strUserName;
  }
}
