/*
 * Plain EventObject with no data beyond its source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotAvailableEvent
  extends EventObject
{
  private static final long serialVersionUID = -7341901248396128801L;
  
  public SubtitleNotAvailableEvent(Object source)
  {
    super(source);
  }
}
