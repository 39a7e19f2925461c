/*
 * JMF StopEvent that also carries the MediaLocator of the affected stream. The three controller
 * states pass to StopEvent unchanged, and its message is always null.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

public class NoComponentSelectedEvent
  extends StopEvent
{
  private static final long serialVersionUID = 848245813430774794L;
  private MediaLocator m_stream = null;
  
  public NoComponentSelectedEvent(Controller controller, int previousState, int currentState, int targetState, MediaLocator stream)
  {
    super(controller, previousState, currentState, targetState, null);
    this.m_stream = stream;
  }
  
  public MediaLocator getStream()
  {
    return this.m_stream;
  }
}
