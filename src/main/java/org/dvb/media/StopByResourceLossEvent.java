/*
 * JMF StopEvent carrying the stopped stream's MediaLocator. Controller states are passed through
 * and the message is always null.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

public class StopByResourceLossEvent
  extends StopEvent
{
  private static final long serialVersionUID = 4606880578070338294L;
  private MediaLocator m_stream = null;
  
  public StopByResourceLossEvent(Controller controller, int previousState, int currentState, int targetState, MediaLocator stream)
  {
    super(controller, previousState, currentState, targetState, null);
    this.m_stream = stream;
  }
  
  public MediaLocator getStream()
  {
    return this.m_stream;
  }
}
