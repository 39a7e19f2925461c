/*
 * Checked exception with optional message, thrown when a connection target cannot be given;
 * getCurrentTarget always raises it.
 */
package org.dvb.net.rc;

public class IncompleteTargetException extends Exception
{
  private static final long serialVersionUID = 6615567532248270299L;

  public IncompleteTargetException()
  {
    super();
  }

  public IncompleteTargetException(String string)
  {
    super(string);
  }
}
