/*
 * Plain EventObject that holds only its source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent
  extends EventObject
{
  private static final long serialVersionUID = -9015596114553975512L;
  
  public SubtitleNotSelectedEvent(Object source)
  {
    super(source);
  }
}
