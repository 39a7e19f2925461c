/*
 * JMF ControllerEvent carrying the affected stream's MediaLocator and an integer reason. The
 * reason is meant to be one of the three constants, but the constructor does not check it.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.MediaLocator;

public class PresentationChangedEvent
  extends ControllerEvent
{
  private static final long serialVersionUID = -9054861037963339679L;
  public static final int STREAM_UNAVAILABLE = 0;
  public static final int CA_FAILURE = 1;
  public static final int CA_RETURNED = 2;
  /**
   * The default of 0 equals STREAM_UNAVAILABLE, but the constructor always overwrites it.
   */
  private int m_reason = 0;
  private MediaLocator m_stream = null;
  
  public PresentationChangedEvent(Controller controller, MediaLocator stream, int reason)
  {
    super(controller);
    this.m_stream = stream;
    this.m_reason = reason;
  }
  
  public int getReason()
  {
    return this.m_reason;
  }
  
  public MediaLocator getStream()
  {
    return this.m_stream;
  }
}
