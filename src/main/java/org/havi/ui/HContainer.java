/*
 * Container with no layout manager whose z-ordering operations (push, pop, addBefore and the like)
 * are all delegated to an HComponentOrderingHelper bound to this container. It measures fonts
 * natively, refuses mattes and keeps a grouped flag. HEventHelper sees each event before AWT and
 * can consume it.
 */
package org.havi.ui;

import com.cl.bdj.event.EventManager;
import com.cl.bdj.ui.helper.HComponentOrderingHelper;
import com.cl.bdj.ui.helper.HEventHelper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import org.dvb.ui.TestOpacity;

public class HContainer extends Container implements HMatteLayer, HComponentOrdering, TestOpacity
{
  private static final long serialVersionUID = -4799996849487191481L;
  private boolean m_grouped = false;
  private HMatte m_matte = null;
  private HComponentOrderingHelper m_componentOrderingHelper;


  public HContainer()
  {
    this(0, 0, 0, 0);
  }


  public HContainer(int x, int y, int width, int height)
  {
    // With no layout manager, children keep exactly the bounds they are given.
    super.setLayout(null);
    setBounds(x, y, width, height);
    // Every ordering call below depends on this helper being created in the constructor.
    m_componentOrderingHelper = new HComponentOrderingHelper(this);
  }


  // measured by the native font engine, as HComponent does
  public FontMetrics getFontMetrics(Font font)
  {
    return Toolkit.getDefaultToolkit().getFontMetrics(font);
  }


  public Component addAfter(Component aComponent, Component aTarget)
  {
    return m_componentOrderingHelper.addAfter(aComponent, aTarget);
  }


  public Component addBefore(Component aComponent, Component aTarget)
  {
    return m_componentOrderingHelper.addBefore(aComponent, aTarget);
  }


  public HMatte getMatte()
  {
    return m_matte;
  }


  /**
   * Only the flag is recorded; nothing else here reads it.
   */
  public void group()
  {
    m_grouped = true;
  }


  /**
   * Unlike HComponent, which answers true.
   */
  public boolean isDoubleBuffered()
  {
    return false;
  }


  public boolean isGrouped()
  {
    return m_grouped;
  }


  public boolean isOpaque()
  {
    return false;
  }


  public boolean pop(Component aComponent)
  {
    return m_componentOrderingHelper.pop(aComponent);
  }


  public boolean popInFrontOf(Component aComponent, Component aTarget)
  {
    return m_componentOrderingHelper.popInFrontOf(aComponent, aTarget);
  }


  public boolean popToFront(Component aComponent)
  {
    return m_componentOrderingHelper.popToFront(aComponent);
  }


  /**
   * Plain AWT dispatch that skips the HEventHelper step in processEvent.
   */
  protected void processHEvent(AWTEvent event)
  {
    super.processEvent(event);
  }


  public boolean push(Component aComponent)
  {
    return m_componentOrderingHelper.push(aComponent);
  }


  public boolean pushBehind(Component aComponent, Component aTarget)
  {
    return m_componentOrderingHelper.pushBehind(aComponent, aTarget);
  }


  public boolean pushToBack(Component aComponent)
  {
    return m_componentOrderingHelper.pushToBack(aComponent);
  }


  /**
   * The EventManager is told only when the container can actually hold focus.
   */
  public void requestFocus()
  {
    super.requestFocus();

    if (this.isFocusable())
    {
      EventManager.getInstance().setFocusedComponent(this);
    }
  }


  public void setMatte(HMatte matte) throws HMatteException
  {
    throw new HMatteException("Matte is not supported");
  }


  public void ungroup()
  {
    m_grouped = false;
  }


  /**
   * HEventHelper goes first, and when it returns true the event never reaches AWT listeners, the
   * reverse of HComponent's order.
   */
  protected void processEvent(AWTEvent event)
  {
    if (HEventHelper.processEvent(this, event))
    {
      return;
    }
    super.processEvent(event);
  }
}
