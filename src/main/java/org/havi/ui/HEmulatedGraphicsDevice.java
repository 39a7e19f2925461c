/*
 * Abstract emulated device whose configuration setter looks up the current xlet context and
 * reports success, leaving the given configuration unused.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

abstract public class HEmulatedGraphicsDevice extends HGraphicsDevice
{
  protected HEmulatedGraphicsDevice()
  {
    super();
  }


  public boolean setGraphicsConfiguration(HEmulatedGraphicsConfiguration config)
    throws SecurityException, HPermissionDeniedException, HConfigurationException
  {
    MainXletContext.getCurrentContext();

    return true;
  }
}
