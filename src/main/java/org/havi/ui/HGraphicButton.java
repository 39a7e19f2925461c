/*
 * Button built on HIcon that adds an action image and hands listener management, the action
 * command, the action sound and event handling to an HActionableHelper. Its default look is kept
 * per xlet context in the current context's look store, and each new button takes that look.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HActionableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HGraphicButton extends HIcon implements HActionable
{
  private static final long serialVersionUID = -2409412432312147700L;
  HActionableHelper m_actionHelper;


  /**
   * Read from the current xlet context, so each context can have its own default look.
   */
  public static HGraphicLook getDefaultLook()
  {
    return MainXletContext.getCurrentContext().m_defaultLookStore.getHGraphicButtonDefaultLook();
  }


  public static void setDefaultLook(HGraphicLook look)
  {
    MainXletContext.getCurrentContext().m_defaultLookStore.setHGraphicButtonDefaultLook(look);
  }


  public HGraphicButton()
  {
    this(null, null, null, 0, 0, 0, 0);
  }


  public HGraphicButton(Image normal)
  {
    this(normal, null, null, 0, 0, 0, 0);
  }


  public HGraphicButton(Image normal, Image focused, Image action)
  {
    this(normal, focused, action, 0, 0, 0, 0);
  }


  /**
   * Normal and focused images go to HIcon. The action image fills both actioned states, with and
   * without focus, and a rejected default look only triggers an assertion.
   */
  public HGraphicButton(Image normal, Image focused, Image action, int x, int y, int width, int height)
  {
    super(normal, focused, x, y, width, height);

    try
    {
      setLook(HGraphicButton.getDefaultLook());
    }
    catch (HInvalidLookException e)
    {
      BDJAssert.doAssert(false, "default look can't be set");
    }

    if (action != null)
    {
      super.setGraphicContent(action, HVisible.ACTIONED_STATE);
      super.setGraphicContent(action, HVisible.ACTIONED_FOCUSED_STATE);
    }

    // Created last; every action method depends on it.
    m_actionHelper = new HActionableHelper(this);
  }


  public HGraphicButton(Image normal, int x, int y, int width, int height)
  {
    this(normal, null, null, x, y, width, height);
  }


  public void addHActionListener(HActionListener l)
  {
    // Listener changes are traced only when the registry flag is set.
    if (RegistryHelper.isTraceListener())
    {
      BDJTrace.info("Listener = " + l);
    }

    m_actionHelper.addHActionListener(l);
  }


  public String getActionCommand()
  {
    return m_actionHelper.getActionCommand();
  }


  public HSound getActionSound()
  {
    return m_actionHelper.getActionSound();
  }


  public void processHActionEvent(HActionEvent e)
  {
    // Disabled buttons ignore action events.
    if (!isEnabled())
    {
      return;
    }
    m_actionHelper.processHActionEvent(e, this);
  }


  public void removeHActionListener(HActionListener l)
  {
    if (RegistryHelper.isTraceListener())
    {
      BDJTrace.info("Listener = " + l);
    }

    m_actionHelper.removeHActionListener(l);
  }


  public void setActionCommand(String command)
  {
    m_actionHelper.setActionCommand(command);
  }


  public void setActionSound(HSound actionSound)
  {
    m_actionHelper.setActionSound(actionSound);
  }


}
