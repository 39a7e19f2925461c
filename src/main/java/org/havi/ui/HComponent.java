/*
 * Base lightweight component that routes focus, mouse listeners and events through the platform's
 * event layer. It measures text with the default toolkit's native metrics, reports itself as
 * double buffered and non-opaque, and refuses mattes.
 */
package org.havi.ui;

import com.cl.bdj.event.EventManager;
import com.cl.bdj.ui.helper.HEventHelper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.MouseListener;

import org.dvb.ui.TestOpacity;

abstract public class HComponent extends Component implements HMatteLayer, TestOpacity
{
  private HMatte m_matte = null;


  public HComponent()
  {
    this(0, 0, 0, 0);
  }


  public HComponent(int x, int y, int width, int height)
  {
    setBounds(x, y, width, height);
  }


  // the text is drawn by the native font engine: measure it there too (JDK 17 would answer with its own fonts)
  public FontMetrics getFontMetrics(Font font)
  {
    return Toolkit.getDefaultToolkit().getFontMetrics(font);
  }


  /**
   * The listener is also registered with HScene.
   */
  public void addMouseListener(MouseListener l)
  {
    super.addMouseListener(l);
    HScene.registerMouseListener(this, l);
  }


  public HMatte getMatte()
  {
    return m_matte;
  }


  public boolean isDoubleBuffered()
  {
    return true;
  }


  public boolean isEnabled()
  {
    return super.isEnabled();
  }


  public boolean isOpaque()
  {
    return false;
  }


  public void requestFocus()
  {
    super.requestFocus();
    EventManager.getInstance().setFocusedComponent(this);
  }


  /**
   * Focusability follows the enabled state, so a disabled component cannot take focus; nothing
   * happens when the state does not change.
   */
  public void setEnabled(boolean enabled)
  {
    if (enabled == this.isEnabled())
    {
      return;
    }

    super.setEnabled(enabled);
    super.setFocusable(enabled);
  }


  /**
   * Mattes are not supported: this always throws.
   */
  public void setMatte(HMatte matte) throws HMatteException
  {
    throw new HMatteException();
  }


  /**
   * Normal AWT dispatch runs first, then HEventHelper sees the same event.
   */
  protected void processEvent(AWTEvent event)
  {
    super.processEvent(event);
    HEventHelper.processEvent(this, event);
  }

}
