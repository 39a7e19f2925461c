/*
 * Base event for the connection events, carrying only the source object that EventObject keeps.
 */
package org.dvb.net.rc;

import java.util.EventObject;

public class ConnectionRCEvent extends EventObject
{
  private static final long serialVersionUID = 6949687631796444799L;

  public ConnectionRCEvent(Object source)
  {
      super(source);
  }
}
