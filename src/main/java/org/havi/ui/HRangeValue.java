package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HAdjustmentValueHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.havi.ui.event.HFocusEvent;

public class HRangeValue extends HRange
  implements HAdjustmentValue
{
  private static final long serialVersionUID = -5957116966672036220L;

  /**
  * get the default look of HRangeValue.
  *
  * @return the default look of HRangeValue.
  */
  public static HRangeLook getDefaultLook()
  {
     // The default look is kept in the store of the current MainXletContext.
     MainXletContext ctx = MainXletContext.getCurrentContext();
     return ctx.m_defaultLookStore.getHRangeValueDefaultLook();
  }

  /**
  * set a new default look to HRangeValue.
  * 
  * @param newDefaultLook The new default look for HRangeValue
  */
  public static void setDefaultLook(HRangeLook newDefaultLook)
  {
    MainXletContext ctx = MainXletContext.getCurrentContext();
    ctx.m_defaultLookStore.setHRangeValueDefaultLook(newDefaultLook);
  }

  private HAdjustmentValueHelper m_adjustmentValueHelper;

  /**
  * construct HRangeValue with all attributes set to 0.
  */
  public HRangeValue()
  {
    // All zeros make min equal max, so the look draws its thumb across the whole track.
    this(0, 0, 0, 0, 0, 0, 0, 0);
  }
  /**
  * construct HRangeValue with the four remaining attributes set to 0.
  */
  public HRangeValue(int x, int y, int width, int height)
  {
    this(x, y, width, height, 0, 0, 0, 0);
  }
  /**
  * construct HRangeValue with all attributes.
  */
  public HRangeValue(int x, int y, int width, int height, int value, int min, int max, int increment)
  {
    // m_adjustmentValueHelper stays null until after super and setLook return. Helper-backed
    // methods reached before then would dereference null.
    super(x, y, width, height, value, min, max, increment);

    // set the default look
    try
    {
      // A rejected default look only triggers the assertion, and construction still finishes.
      setLook(getDefaultLook());
    }
    catch(HInvalidLookException e)
    {
      BDJAssert.doAssert(false, "default look can't be set");
    }

    // Instantiate the HAdjustmentValue Helper
    m_adjustmentValueHelper = new HAdjustmentValueHelper(this);
  }
  
  /**
  * Register the specified <code>listener</code> on this object to receive
  * <code>HAdjustmentEvent</code>s.
  *
  * @param listener the <code>HAdjustmentListener</code> to be added to
  *                 this<code>HAdjustmentValue</code>.
  */
  public void addAdjustmentListener(HAdjustmentListener listener)
  {
    // trace the listener if asked
    if(RegistryHelper.isTraceListener())
      BDJTrace.info("Listener = " + listener);

    // Listeners are held by the helper; the trace above only logs.
    m_adjustmentValueHelper.addAdjustmentListener(listener);
  }

  /**
  * Gets the HSound used for adjustment events.
  *
  * @see #setAdjustmentSound
  * @see #setAdjustMode
  * @return the adjustment sound of <code>this</code>.
  */
  public HSound getAdjustmentSound()
  {
    return m_adjustmentValueHelper.getAdjustmentSound();
  }

  /**
  * Gets the adjust mode of <code>this</code>.
  *
  * @see #setAdjustMode
  * @return This method must return the adjust mode.
  */
  public boolean getAdjustMode()
  {
    return m_adjustmentValueHelper.getAdjustMode();
  }

  /**
  * Gets the block increment of <code>this</code>.
  *
  * @return block increment.
  */
  public int getBlockIncrement()
  {
    return m_adjustmentValueHelper.getBlockIncrement();
  }

  /**
  * Get the unit increment of <code>this</code>.
  *
  * @return the unit increment of <code>this</code>.
  */
  public int getUnitIncrement()
  {
    return m_adjustmentValueHelper.getUnitIncrement();
  }

  /**
  * Process a HAdjustmentEvent on this
  * HAdjustmentValue.
  *
  * @param e the corresponding HAdjustmentEvent.
  */
  public void processHAdjustmentEvent(HAdjustmentEvent e)
  {
    // Events on a disabled component are dropped before reaching the helper.
    if(isEnabled() == false)
      return;

    m_adjustmentValueHelper.processHAdjustmentEvent(e);
  }

  /**
  * Process focus events occurring on this component; leaves the adjust
  * mode when the component is no longer focused.
  *
  * @param evt the HFocusEvent
  */
  public void processHFocusEvent( HFocusEvent evt )
  {
    // super runs first so getInteractionState already reflects this focus change. Losing focus
    // always leaves adjust mode.
    super.processHFocusEvent(evt);

    // If the component is no longer focused
    if((getInteractionState() & HState.FOCUSED_STATE_BIT) == 0)
    {
        // exit "adjust" mode
        setAdjustMode(false);
    }
  }

  /**
  * Unregister the specified <code>listener</code> from this object.
  *
  * @param listener the <code>HAdjustmentListener</code> to remove from this
  *                 <code>HAdjustmentValue</code>.
  */
  public void removeAdjustmentListener(HAdjustmentListener listener)
  {
    // trace the listener if asked
    if(RegistryHelper.isTraceListener())
      BDJTrace.info("Listener = " + listener);

    m_adjustmentValueHelper.removeAdjustmentListener(listener);
  }

  /**
  * Sets the HSound used for adjustment events.
  *
  * @param sound The new sound played during adjustmentEvent
  * @see #getAdjustmentSound
  * @see #setAdjustMode
  */
  public void setAdjustmentSound(HSound sound)
  {
    m_adjustmentValueHelper.setAdjustmentSound(sound);
  }

  /**
  * Sets the adjust mode of <code>this</code>
  * 
  * @param adjustMode The new adjust mode
  * @see #getAdjustMode
  */
  public void setAdjustMode(boolean adjustMode)
  {
    // Setting the current mode again does nothing and fires no widgetChanged. Otherwise the helper
    // is updated first, then callWidgetChanged gets the previous mode, which is !adjustMode.
    if (adjustMode == m_adjustmentValueHelper.getAdjustMode())
      return;

    // update the adjust mode
    m_adjustmentValueHelper.setAdjustMode(adjustMode);

    // call the widgetChanged with the previous mode (change type 7)
    callWidgetChanged( 7,
                       new Boolean(adjustMode == false));
  }

  /**
  * Sets the block increment of <code>this</code>.
  *
  * @param blockIncrement The new block increment
  */
  public void setBlockIncrement(int blockIncrement)
  {
    m_adjustmentValueHelper.setBlockIncrement(blockIncrement);
  }

  /**
  * Sets the unit increment of <code>this</code>.
  *
  * @param unitIncrement The new unit increment
  */
  public void setUnitIncrement(int unitIncrement)
  {
    m_adjustmentValueHelper.setUnitIncrement(unitIncrement);
  }

}
