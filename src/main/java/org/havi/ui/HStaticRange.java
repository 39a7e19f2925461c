package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJAssert;

/**
 * Non-interactive range component holding a value between a minimum and a maximum.
 */
public class HStaticRange 
extends
    HVisible 
implements
    HNoInputPreferred,
    HOrientable
{
    
    /**Behaves like a slider: the value can assume the values from the range's
     * minimum to the range's maximum*/
    public static final int SLIDER_BEHAVIOR = 0;
    
    /**Behaves like a scrollbar: the value can assume the values from the range's
     * minimum + thumbMinOffset to the range's maximum - thumbMaxOffset*/
    public static final int SCROLLBAR_BEHAVIOR = 1;
    
    /**Gets the default look for an instance of this component.
     *@return the default look for this component
     */
    public static HRangeLook getDefaultLook()
    {
        // The default look is read from the store of the current Xlet context, so what is returned
        // depends on which Xlet is calling.
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHStaticRangeDefaultLook();
    }
    
    /**Sets the default look for an instance of this component.
     *@param look	the default look for this component
     */
    public static void setDefaultLook(HRangeLook look)
    {
        // Only components constructed after this call pick up the new look, since constructors
        // read the default look once.
        MainXletContext.getCurrentContext().m_defaultLookStore.setHStaticRangeDefaultLook(look);
    }
    
    //serial number
    private static final long serialVersionUID = 6550284937773427276L;
    
    ////////////////////////
    ///member variables/////
    ////////////////////////
    
    /**Defines in which way the control behaves: as a slider or as a scrollbar*/
    private int m_behavior = 0;
    
    /**maximum range*/
    private int m_maxValue = 100;
    
    /**minimum range*/
    private int m_minValue = 0;
    
    /**Specifies an StaticRange object's current orientation (0 to 3).
     */
    private int m_orientation = 0;
    
    /**thumb's maximum offset beyond the range's maximum*/
    private int m_thumbMaxOffset = 0;
    
    /**thumb's minimum offset beyond the range's minimum*/
    private int m_thumbMinOffset = 0;
    
    /**range's current value*/
    private int m_value = 0;
    
    /**
     * Creates an HStaticRange with orientation 0 and the range 0 to 100.
     */
    public HStaticRange() {
        // The value starts at 0, and the bounds are at the origin with zero width and height.
        this(0, 0, 100, 0, 0, 0, 0, 0);
    }
    
    /**
     * Creates an HStaticRange with the given orientation, range and value.
     */
    public HStaticRange(int orientation,
            int minValue,
            int maxValue,
            int value) 
    {
        this(orientation, minValue, maxValue, value, 0, 0, 0, 0);
    }
    
    /**
     * Builds a range with slider behaviour and zero thumb offsets. The orientation is set first,
     * then the range, then the value, so the value is clamped against the new range.
     */
    public HStaticRange(int orientation,
            int minValue,
            int maxValue,
            int value,
            int bounds_x,
            int bounds_y,
            int bounds_width,
            int bounds_height)
    {
        super(getDefaultLook(), bounds_x, bounds_y, bounds_width, bounds_height);
        
        // Orientations outside 0..3 throw IllegalArgumentException, so this constructor throws
        // too.
        setOrientation(orientation);
        // The boolean result is ignored. If minValue >= maxValue, the defaults 0..100 stay, so (0,
        // 50, 10, 70) yields range 0..100 and value 70.
        setRange(minValue, maxValue);
        // This must follow setRange. The value is never rejected, only clamped to the current
        // bounds.
        setValue(value);
    }
    
    ///////////////////////////////////
    // Public methods of HStaticRange
    ///////////////////////////////////
    
    /**
     * returns the Behavior of the HRange.
     */
    public int getBehavior() {
        return m_behavior;
    }
    
    /**
     * returns the maximum value of the HRange.
     */
    public int getMaxValue() {
        return m_maxValue;
    }
    
    /**
     * returns the minimum value of the HRange.
     */
    public int getMinValue() {
        return m_minValue;
    }
    
    /**
     * returns the Orientation of the HRange.
     */
    public int getOrientation() {
        return m_orientation;
    }
    
    /**
     * returns the Maximum Thumb Offset of the HRange.
     */
    public int getThumbMaxOffset() {
        return m_thumbMaxOffset;
    }
    
    /**
     * returns the Minimum Thumb Offset of the HRange.
     */
    public int getThumbMinOffset() {
        return m_thumbMinOffset;
    }
    
    /**
     * returns the Value of the HRange.
     */
    public int getValue() {
        return m_value;
    }
    
    /**Sets the way in which this HRange behaves.
     *@param behavior is	{@link #SCROLLBAR_BEHAVIOR} or
     *			{@link #SLIDER_BEHAVIOR}.
     *@exception IllegalArgumentException if behavior is not
     *			a valid value
     */
    public void setBehavior(int behavior) {
        
        /*Save values of the current state*/
        int oldBehavior = m_behavior;
        // Validation happens before any field changes, so an unknown constant leaves the control
        // untouched.
        if(behavior != SLIDER_BEHAVIOR && behavior != SCROLLBAR_BEHAVIOR)
            throw new IllegalArgumentException("invalid behavior");
        
        /*Setting values of the new state*/
        m_behavior = behavior;
        
        // Offsets are only checked under scrollbar behaviour. Offsets accepted while in slider
        // mode (negative ones, or min + thumbMin >= max - thumbMax) make the switch fail here, and
        // the old behaviour is restored.
        if(!checkState())
        {
            m_behavior = oldBehavior;
            throw new IllegalArgumentException("new behavior make the control's settings for range and thumb offsets illegal");
        }
        // Each behaviour allows a different value interval, so the current value is re-clamped.
        // With 0..100, offsets 10 and 20 and value 95, switching to scrollbar gives 80.
        setCorrectedValue(m_value);
    }
    
    /**Sets the look for this component
     *@param look the look to set
     *@exception HInvalidLookException if look is not null and not an HRangeLook
     */
    public void setLook(HLook look) throws HInvalidLookException {
        
        // A null look is passed through to HVisible.setLook.
        if((look != null) && (!(look instanceof HRangeLook)) )
            throw new HInvalidLookException("invalid look for HStaticRange.setLook()");
        else
            super.setLook(look);
    }
    
    /**
     * Set the StaticRange's orientation. The orientation may assume one of the
     * values 0, 1, 2 or 3.
     * @param orientation  StaticRange's orientation
     * @throws IllegalArgumentException If the given orientation is not valid
     */
    public void setOrientation(int orientation) {
        
        // An unchanged orientation returns before validation and sends no widget-changed
        // notification.
        if(orientation == m_orientation) 
            return;
        switch(orientation){
            case 0:
            case 1:
            case 2:
            case 3: 
                break;
            default: throw new IllegalArgumentException("invalid orientation");
        }
        
        int old = m_orientation;
        
        m_orientation = orientation;
        
        // The previous orientation goes along with the notification.
        callWidgetChanged(10, new Integer(old));
    }
    
    /**Sets a new minimum and maximum value for this HRange.
     *If the current Value is less than newMin, the control's value will
     *changed to the newMin. If the current Value is greater than
     *newMax, it will be changed to newMax.
     * @param minValue  new minimum value for the range
     * @param maxValue  nex maximum value for the range
     * @return	<code>true</code> if the changes were allowed to occur,
     *			<code>false</code> if they were not and the control's
     *			range and thumb offsets are unchanged.
     */
    public boolean setRange(int minValue, int maxValue) 
    {
        // The new bounds are stored first because checkState reads the fields. On failure they are
        // restored and false is returned instead of throwing.
        int oldMin = m_minValue;
        int oldMax = m_maxValue;
        m_minValue = minValue;
        m_maxValue = maxValue;
        
        if(!checkState())
        {
            m_minValue = oldMin;
            m_maxValue = oldMax;
            return false;
        }
        
        // The range notification is sent only for HAdjustmentValue instances and carries the old
        // min and max. It comes before any value notification from the re-clamp below.
        if(this instanceof HAdjustmentValue){
            callWidgetChanged(8, 
                    new Integer[] { new Integer(oldMin), new Integer(oldMax) });
        }
        
        // The current value is clamped into the new range, which may send its own value
        // notification.
        setCorrectedValue(m_value);
        
        return true;
    }
    
    /**Sets the minimum and maximum offsets (to be added to the min and max
     *values) for the range of the thumb.
     *@param minThumbOffset the offset (to be added to the minValue of the control)
     *			for the end of the range of the thumb
     *@param maxThumbOffset the offset (to be subtracted from the maxValue of the control)
     *			for the end of the range of the thumb
     *@exception IllegalArgumentException if the new offsets make the
     *			control's state illegal
     */
    public void setThumbOffsets(int minThumbOffset, int maxThumbOffset) 
    {
        // This follows the same store-check-restore pattern as setRange, but an illegal pair
        // throws instead of returning false. Under slider behaviour checkState ignores offsets, so
        // any pair is accepted.
        int oldMinThumbOffset = m_thumbMinOffset;
        int oldMaxThumbOffset = m_thumbMaxOffset;
        
        m_thumbMinOffset = minThumbOffset;
        m_thumbMaxOffset = maxThumbOffset;
        if(!checkState())
        {
            m_thumbMinOffset = oldMinThumbOffset;
            m_thumbMaxOffset = oldMaxThumbOffset;
            throw new IllegalArgumentException("illegal state");
        }
        
        Integer[] param = new Integer[]{
                new Integer(oldMinThumbOffset), new Integer(oldMaxThumbOffset)
        };
        
        if(this instanceof HAdjustmentValue){
            callWidgetChanged(9, param);
        }
        
        // The offsets only narrow the value interval under scrollbar behaviour, so under slider
        // behaviour this re-clamp changes nothing.
        setCorrectedValue(m_value);
    }
    
    /**Sets the value of the HRange.
     *If newValue is less than the HRange's minimum or greater than its maximum
     *(taking into account the thumb offsets respectively), the control's value will
     *be set to its minValue or maxValue (taking into account the thumb
     *offset respectively).
     *@param value new value of the range
     */
    public void setValue(int value) 
    {
        setCorrectedValue(value);
    }
    
    ////////////////////////////////////////////////
    // Private Methods                            //
    ////////////////////////////////////////////////
    /**
     * Checks whether the state is legal depending on the current behavior.
     * @return true if the state is legal, otherwise false.
     */
    private boolean checkState() {
        
        // Slider behaviour requires min < max, and equal bounds are illegal. Scrollbar behaviour
        // requires both offsets >= 0 and min + thumbMin < max - thumbMax. With 0..100, offsets 50
        // and 50 give 50 >= 50 and are illegal, while 49 and 50 pass.
        switch(getBehavior())
        {
            case SLIDER_BEHAVIOR:
                if(m_minValue >= m_maxValue) return false;
                break;
                
            case SCROLLBAR_BEHAVIOR:
                if ((m_minValue + m_thumbMinOffset) >= 
                        (m_maxValue - m_thumbMaxOffset))
                {
                    return false;
                }
                if (m_thumbMinOffset < 0 || m_thumbMaxOffset < 0)
                {
                    return false;
                }
                break;
                
            default:
                BDJAssert.doAssert(false, "invalid orientation");
                return false;
        }
        return true;
    }
    /**
     * Set <code>value</code> as a current value.
     * @param value
     */
    private void setCorrectedValue(int value) {
        
        // The value is clamped into [min, max] for slider behaviour and [min + thumbMin, max -
        // thumbMax] for scrollbar behaviour. For a scrollbar over 0..100 with offsets 10 and 20, 5
        // becomes 10, 95 becomes 80 and 42 stays.
        int oldValue = m_value;
        
        switch(getBehavior()){
            case SLIDER_BEHAVIOR:
                if(value > m_maxValue)
                    m_value = m_maxValue;
                else if(value < m_minValue)
                    m_value = m_minValue;
                else
                    m_value = value;
                break;
                
            case SCROLLBAR_BEHAVIOR:
                if(value > m_maxValue - m_thumbMaxOffset)
                    m_value = m_maxValue - m_thumbMaxOffset;
                else if(value < m_minValue + m_thumbMinOffset)
                    m_value = m_minValue + m_thumbMinOffset;
                else
                    m_value = value;
                break;
                
            default: BDJAssert.doAssert(false, "invalid orientation");
        }

        // A notification with the old value is sent only when the stored value actually changes,
        // and only for HAdjustmentValue instances.
        if(oldValue != m_value && this instanceof HAdjustmentValue){
            callWidgetChanged(13, new Integer(oldValue));
        }
    }
}
