/*
 * Connection-oriented return-channel interface that also acts as a resource proxy. Its methods do
 * no connection work: connect, disconnect, reserve, release and the target setters return without
 * effect. The queries return fixed answers, and the listener methods only trace the listener when
 * listener tracing is on.
 */
package org.dvb.net.rc;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class ConnectionRCInterface extends RCInterface implements ResourceProxy
{     
  /**
   * Protected, so instances come only from subclasses or from this package.
   */
  protected ConnectionRCInterface() {}
  
  /**
   * The listener is traced but not stored, so it never receives connection events.
   */
  public void addConnectionListener(ConnectionListener listener)
  {
      if (RegistryHelper.isTraceListener())
      {
          BDJTrace.info("listener = " + listener);
      }
  }
  
  public void connect() throws IOException, PermissionDeniedException
  {}
  
  public void disconnect() throws PermissionDeniedException
  {}
  
  /**
   * Always null, because reserve never records a client.
   */
  public ResourceClient getClient()
  {
    return null;
  }
  
  public int getConnectedTime()
  {
    return 0;
  }
  
  /**
   * Always throws, so callers must handle IncompleteTargetException even after calling setTarget.
   */
  public ConnectionParameters getCurrentTarget() throws IncompleteTargetException
  {
      throw new IncompleteTargetException();
  }
  
  public float getSetupTimeEstimate()
  {
    return 0;
  }
  
  /**
   * Reports connected even though connect has not been called; getConnectedTime still returns 0.
   */
  public boolean isConnected()
  {
    return true;
  }
  
  public void release()
  {}
  
  /**
   * Only traces the listener, matching addConnectionListener, which keeps no list to remove from.
   */
  public void removeConnectionListener(ConnectionListener listener)
  {
      if (RegistryHelper.isTraceListener())
      {
          BDJTrace.info("listener = " + listener);
      }
  }
  
  public void reserve(ResourceClient client, java.lang.Object obj) throws PermissionDeniedException
  {}
  
  public void setTarget(ConnectionParameters connectionparameters) throws IncompleteTargetException, PermissionDeniedException
  {
      
  }
  
  public void setTargetToDefault() throws PermissionDeniedException
  {}
}
