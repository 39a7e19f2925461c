/*
 * Checked exception with optional message, declared by the connection methods that may refuse a
 * caller.
 */
package org.dvb.net.rc;

public class PermissionDeniedException extends Exception
{
  private static final long serialVersionUID = 5150529357840774734L;

  public PermissionDeniedException()
  {
    super();
  }

  public PermissionDeniedException(String string)
  {
    super(string);
  }
}
