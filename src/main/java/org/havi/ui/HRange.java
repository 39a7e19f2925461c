/*
 * A range control that adds keyboard navigation and focus handling to HStaticRange by forwarding
 * its navigation and focus methods to one HNavigableHelper. Its default look comes from the
 * current xlet context's look store and is installed by the main constructor. Focus events go
 * through the helper, which returns the interaction state this component then adopts.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HRange extends HStaticRange
    implements HNavigable
{
    private static final long serialVersionUID = -6611878544222679673L;
    /**
     * Holds focus listeners, sounds and navigation targets; it is assigned only after the look is
     * set, so it is still null during the superclass constructor and the setLook call.
     */
    private HNavigableHelper m_navigableHelper;

    public static HRangeLook getDefaultLook()
    {
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHRangeDefaultLook();
    }

    public static void setDefaultLook(HRangeLook hrangelook)
    {
        MainXletContext.getCurrentContext().m_defaultLookStore.setHRangeDefaultLook(hrangelook);
    }

    public HRange()
    {
        // Zero bounds and a range of 0 to 0 with increment 0.
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public HRange(int x, int y, int width, int height)
    {
        this(x, y, width, height, 0, 0, 0, 0);
    }

    public HRange(int x, int y, int width, int height, int lowerBoundValue, int upperBoundValue, int currentValue, int increment)
    {
        super(x, y, width, height, lowerBoundValue, upperBoundValue, currentValue, increment);
        try
        {
            setLook(getDefaultLook());
        }
        catch(HInvalidLookException e)
        {
            // A failed default look is reported through BDJAssert instead of being thrown.
            BDJAssert.doAssert(false, "default look can't be set");
        }
        m_navigableHelper = new HNavigableHelper(this);
    }

    public void addHFocusListener(HFocusListener hfocuslistener)
    {
        // Logging happens only when listener tracing is enabled in the registry; the listener is
        // registered either way.
        if(RegistryHelper.isTraceListener())
            BDJTrace.info((new StringBuffer()).append("Listener = ").append(hfocuslistener).toString());
        m_navigableHelper.addHFocusListener(hfocuslistener);
    }

    public HSound getGainFocusSound()
    {
        return m_navigableHelper.getGainFocusSound();
    }

    public HSound getLoseFocusSound()
    {
        return m_navigableHelper.getLoseFocusSound();
    }

    public HNavigable getMove(int keyCode)
    {
        return m_navigableHelper.getMove(keyCode);
    }

    public int[] getNavigationKeys()
    {
        return m_navigableHelper.getNavigationKeys();
    }

    public boolean isSelected()
    {
        return m_navigableHelper.isSelected();
    }

    public void processHFocusEvent(HFocusEvent hfocusevent)
    {
        // The helper derives the new interaction state from the event, and applying it here
        // updates this component's own state.
        int interactionstate = m_navigableHelper.processHFocusEventHelper(hfocusevent);
        setInteractionState(interactionstate);
    }

    public void removeHFocusListener(HFocusListener hfocuslistener)
    {
        if(RegistryHelper.isTraceListener())
            BDJTrace.info((new StringBuffer()).append("Listener = ").append(hfocuslistener).toString());
        m_navigableHelper.removeHFocusListener(hfocuslistener);
    }

    public void setFocusTraversal(HNavigable hnavigableUp, HNavigable hnavigableDown, HNavigable hnavigableLeft, HNavigable hnavigableRight)
    {
        m_navigableHelper.setFocusTraversal(hnavigableUp, hnavigableDown, hnavigableLeft, hnavigableRight);
    }

    public void setGainFocusSound(HSound hsound)
    {
        m_navigableHelper.setGainFocusSound(hsound);
    }

    public void setLoseFocusSound(HSound hsound)
    {
        m_navigableHelper.setLoseFocusSound(hsound);
    }

    public void setMove(int keyCode, HNavigable navComp)
    {
        m_navigableHelper.setMove(keyCode, navComp);
    }
}
