/*
 * Static helpers that read and set a DatagramSocket's receive buffer size. Both turn a null socket
 * into SocketException, and the private constructor prevents instances.
 */
package org.dvb.net;

import java.net.DatagramSocket;
import java.net.SocketException;

public class DatagramSocketBufferControl
{
  public static int getReceiveBufferSize(DatagramSocket socket)
    throws SocketException
  {
    if (null == socket) {
      throw new SocketException();
    }
    return socket.getReceiveBufferSize();
  }
  
  public static void setReceiveBufferSize(DatagramSocket socket, int size)
    throws SocketException
  {
    if (null == socket) {
      throw new SocketException();
    }
    // A size of zero or less throws IllegalArgumentException before the socket is touched.
    if (size <= 0) {
      throw new IllegalArgumentException();
    }
    socket.setReceiveBufferSize(size);
  }
  
  private DatagramSocketBufferControl() {}
}
