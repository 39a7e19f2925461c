/*
 * Plain EventObject with no data beyond its source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent
  extends EventObject
{
  private static final long serialVersionUID = 6220674894405858656L;
  
  public SubtitleSelectedEvent(Object source)
  {
    super(source);
  }
}
