/*
 * JMF StopEvent that carries a stream MediaLocator, with a null StopEvent message. A short
 * constructor covers callers that only know the controller.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

public class ServiceRemovedEvent
  extends StopEvent
{
  private static final long serialVersionUID = 3363336597484339414L;
  private MediaLocator m_stream = null;
  
  public ServiceRemovedEvent(Controller controller)
  {
    // The short form passes 0 for the previous, current and target states and leaves the stream
    // null.
    super(controller, 0, 0, 0, null);
  }
  
  public ServiceRemovedEvent(Controller controller, int previousState, int currentState, int targetState, MediaLocator stream)
  {
    super(controller, previousState, currentState, targetState, null);
    this.m_stream = stream;
  }
  
  public MediaLocator getStream()
  {
    return this.m_stream;
  }
}
