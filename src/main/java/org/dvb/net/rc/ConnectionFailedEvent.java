/*
 * Connection event subclass that adds nothing but its own type, so listeners can tell it apart.
 */
package org.dvb.net.rc;

public class ConnectionFailedEvent extends ConnectionRCEvent
{
  private static final long serialVersionUID = 6517378913051464562L;

  public ConnectionFailedEvent(Object source)
  {
    super(source);
  }
}
