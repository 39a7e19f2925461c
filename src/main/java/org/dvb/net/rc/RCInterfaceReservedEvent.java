/*
 * Resource status event raised when a return-channel interface is reserved. It keeps the source in
 * its own field, and getSource returns that field, which is the exact object passed to the
 * constructor.
 */
package org.dvb.net.rc;

import org.davic.resources.ResourceStatusEvent;

public class RCInterfaceReservedEvent extends ResourceStatusEvent
{
  private static final long serialVersionUID = -7769438584284615753L;

  private Object m_rcInterface;

  public RCInterfaceReservedEvent(Object source)
  {
    super(source);
    m_rcInterface = source;
  }

  public Object getSource()
  {
    return m_rcInterface;
  }
}
