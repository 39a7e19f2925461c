/*
 * Checked exception for configuration errors, built with or without a message.
 */
package org.havi.ui;

public class HConfigurationException extends Exception
{
  private static final long serialVersionUID = -4199659702736455602L;

  public HConfigurationException()
  {

  }


  public HConfigurationException(String s)
  {
    super(s);
  }
}
