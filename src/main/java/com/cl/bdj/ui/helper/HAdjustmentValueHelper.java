/*
 * Keeps the adjustment state of an HVisible that implements HRangeValue: unit and block
 * increments, adjust mode, a sound and a multicast listener chain. processHAdjustmentEvent applies
 * value changes only while adjust mode is on, then updates the mode itself. Each value change is
 * wrapped in an HAdjustmentEventObject and posted to the event queue of the source's xlet context,
 * whose callEvent later reaches the listeners.
 */
package com.cl.bdj.ui.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import org.havi.ui.HEventMulticaster;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HRangeValue;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;

public class HAdjustmentValueHelper
{
    public HAdjustmentValueHelper(HVisible visible)
    {
        if (!(visible instanceof HRangeValue))
            throw new IllegalArgumentException(
                "component do not have HAdjustmentValue interface");
        this.m_component = ((HRangeValue)visible);
    }

    public void addAdjustmentListener(
        HAdjustmentListener listener)
    {
        this.m_adjustmentListener = HEventMulticaster.add(
            this.m_adjustmentListener, listener);
    }

    public HSound getAdjustmentSound()
    {
        return this.m_adjustmentSound;
    }

    public boolean getAdjustMode()
    {
        return this.m_adjustMode;
    }

    public int getBlockIncrement()
    {
        return this.m_blockIncrement;
    }

    public int getUnitIncrement()
    {
        return this.m_unitIncrement;
    }

    /**
     * Runs two switches in order. The first runs only in adjust mode: 2001 and 2003 subtract the
     * unit and block increment, 2002 and 2004 add them, and 2005 leaves the mode. The second sets
     * adjust mode on 2000. So outside adjust mode, 2000 turns the mode on and the step IDs are
     * accepted but change nothing; any ID outside 2000 to 2005 throws.
     */
    public void processHAdjustmentEvent(HAdjustmentEvent event)
    {
        int id = event.getID();
        if (this.m_adjustMode)
            switch (id)
            {
            case 2000:
                break;
            case 2005:
                this.m_adjustMode = false;
                break;
            case 2001:
                // E.g. a value of 50 with a unit increment of 5 is set to 45, and then listeners
                // are notified through the queue.
                this.m_component.setValue(this.m_component.getValue()
                    - this.m_unitIncrement);
                postValueChangedEvent(event);
                break;
            case 2002:
                this.m_component.setValue(this.m_component.getValue()
                    + this.m_unitIncrement);
                postValueChangedEvent(event);
                break;
            case 2003:
                this.m_component.setValue(this.m_component.getValue()
                    - this.m_blockIncrement);
                postValueChangedEvent(event);
                break;
            case 2004:
                this.m_component.setValue(this.m_component.getValue()
                    + this.m_blockIncrement);
                postValueChangedEvent(event);
                break;
            default:
                throw new IllegalArgumentException(
                    "HFocusEvent with unknown event ID");
            }
        switch (id)
        {
        case 2005:
            break;
        case 2000:
            this.m_adjustMode = true;
            break;
        case 2001:
        case 2002:
        case 2003:
        case 2004:
            break;
        default:
            throw new IllegalArgumentException(
                "HFocusEvent with unknown event ID");
        }
    }

    public void removeAdjustmentListener(
        HAdjustmentListener listener)
    {
        this.m_adjustmentListener = HEventMulticaster.remove(
            this.m_adjustmentListener, listener);
    }

    public void setAdjustmentSound(HSound sound)
    {
        this.m_adjustmentSound = sound;
    }

    public void setAdjustMode(boolean adjustMode)
    {
        this.m_adjustMode = adjustMode;
    }

    public void setBlockIncrement(int increment)
    {
        // Increments below 1, including zero and negatives, are stored as 1.
        if (increment < 1)
            this.m_blockIncrement = 1;
        else
            this.m_blockIncrement = increment;
    }

    public void setUnitIncrement(int increment)
    {
        // Same floor of 1 as the block increment.
        if (increment < 1)
            this.m_unitIncrement = 1;
        else
            this.m_unitIncrement = increment;
    }

    private void postValueChangedEvent(HAdjustmentEvent event)
    {
        // Nothing is posted when there are no listeners or no source, or when the source's context
        // is unknown or differs from the component's context.
        if (this.m_adjustmentListener == null)
            return;

        Component source = (Component)event.getSource();
        if (source == null)
            return;

        MainXletContext sourceContext = HPrivateInterface.getComponentXletContext(source);
        MainXletContext componentContext = HPrivateInterface.getComponentXletContext(this.m_component);
        if ((sourceContext == null)
            || (sourceContext != componentContext))
        {
            BDJTrace.trace("wrong context, HActionEvent ignored");

            return;
        }

        HAdjustmentEventObject eventObject = new HAdjustmentEventObject(
            event);
        // The object is handed to the source context's event queue; listeners are reached from its
        // callEvent.
        sourceContext.getEventQueue().postEvent(
            eventObject);
    }

    private class HAdjustmentEventObject
        implements BDJUserEventObject
    {
        HAdjustmentEvent m_event = null;

        public HAdjustmentEventObject(HAdjustmentEvent event)
        {
            this.m_event = event;
        }

        public void callEvent()
        {
            // Reads the helper's current listener chain at delivery time rather than at posting
            // time, then clears the event.
            HAdjustmentValueHelper.this.m_adjustmentListener.valueChanged(this.m_event);
            this.m_event = null;
        }

        public void release()
        {
            this.m_event = null;
        }
    }

    /**
     * Both increments start at 1, and the setters never store a value below 1.
     */
    private int m_blockIncrement = 1;
    private int m_unitIncrement = 1;
    private HAdjustmentListener m_adjustmentListener;
    private HSound m_adjustmentSound;
    /**
     * Adjust mode starts off, so value steps are ignored until a start event or
     * setAdjustMode(true).
     */
    private boolean m_adjustMode = false;
    private final HRangeValue m_component;
}
