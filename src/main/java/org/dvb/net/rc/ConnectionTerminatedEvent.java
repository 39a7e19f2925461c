/*
 * Connection event subclass that adds nothing but its own type, so listeners can tell it apart.
 */
package org.dvb.net.rc;

public class ConnectionTerminatedEvent extends ConnectionRCEvent
{
  private static final long serialVersionUID = -2769086428114726246L;

  public ConnectionTerminatedEvent(Object source)
  {
    super(source);
  }
}
