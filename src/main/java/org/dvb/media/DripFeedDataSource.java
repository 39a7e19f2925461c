/*
 * JMF DataSource whose only data path is feed(), which passes each byte array straight to an
 * attached VideoDripPlayer. Connect, disconnect, start and stop do nothing, and no controls are
 * offered. Building one requires DripFeedPermission.
 */
package org.dvb.media;

import com.cl.bdj.media.VideoDripPlayer;
import com.cl.bdj.security.BDJSecurityManager;

import java.io.IOException;

import javax.media.Time;
import javax.media.protocol.DataSource;

public class DripFeedDataSource
  extends DataSource
{
  private VideoDripPlayer m_dripPlayer = null;
  
  public DripFeedDataSource()
  {
    // The name argument is ignored by DripFeedPermission's constructor, so the empty string has no
    // effect on the check.
    DripFeedPermission permission = new DripFeedPermission("");
    try {
      // A SecurityException is rethrown, so callers without the permission cannot obtain an
      // instance.
      BDJSecurityManager.getInstance().checkPermission(permission);
    }
    catch (SecurityException e) {
      throw e;
    }
  }
  
  public void attachDripPlayer(VideoDripPlayer dripPlayer)
  {
    this.m_dripPlayer = dripPlayer;
  }
  
  public void connect()
    throws IOException
  {}
  
  public void disconnect() {}
  
  public void feed(byte[] data)
  {
    // Data fed before attachDripPlayer is called, or after a null player is attached, is silently
    // dropped.
    if (this.m_dripPlayer == null) {
      return;
    }
    this.m_dripPlayer.dripFeedData(data);
  }
  
  public String getContentType()
  {
    return "video/dvb.mpeg.drip";
  }
  
  public Object getControl(String controlType)
  {
    return null;
  }
  
  public Object[] getControls()
  {
    return new Object[0];
  }
  
  public Time getDuration()
  {
    return DataSource.DURATION_UNKNOWN;
  }
  
  public void start()
    throws IOException
  {}
  
  public void stop()
    throws IOException
  {}
}
