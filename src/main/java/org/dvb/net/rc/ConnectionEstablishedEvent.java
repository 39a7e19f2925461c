/*
 * Event type whose only addition to its base connection event is a distinct class, so listeners
 * can tell it apart.
 */
package org.dvb.net.rc;

public class ConnectionEstablishedEvent extends ConnectionRCEvent
{
  private static final long serialVersionUID = 4261949918389617043L;

  public ConnectionEstablishedEvent(Object source)
  {
    super(source);
  }
}
