/*
 * Navigable text component that shows its text plus a separate feedback string in its focused
 * states, and hands all focus navigation (listeners, sounds, move targets, traversal) to a
 * per-instance HNavigableHelper. Every constructor chains down to the (text, feedback, bounds)
 * one. That constructor builds the HStaticText, swaps in HText's own default look, creates the
 * helper and stores the feedback text. The font, colour and layout-manager variants apply those
 * settings afterwards. Focus events run through the helper, and its result becomes this
 * component's interaction state.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 * <i>HText.java</i>
 *
 * <p>An HText is a navigable text component which can show a different
 * feedback text in its focused states.
 *
 * @see org.havi.ui.HTextLayoutManager
 */
public class HText 
    extends HStaticText
    implements HNavigable
{
	
	/**
	 * Reads the look from the current xlet context's default-look store, so the result depends on
	 * which context is current at call time; the main constructor uses it to replace the look
	 * HStaticText installed.
	 */
	public static HTextLook getDefaultLook()
    {
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHTextDefaultLook();
    }

    /**
     * Sets the default look for this type of component.
     */
    public static void setDefaultLook(HTextLook look)
    {
        MainXletContext.getCurrentContext().m_defaultLookStore.setHTextDefaultLook(look);
    }
    
    //////////////////////////////////////////
    // 		Member Variables

    //serial version
    private static final long   serialVersionUID = 2167379360887637769L;
    
    /**
     * Assigned in the (text, feedback, bounds) constructor, which every other constructor reaches
     * by chaining, so it exists before any HNavigable method can run; every HNavigable method
     * except isFocusable forwards to it.
     */
    private HNavigableHelper    m_navigableHelper;
    
    // Constructors
    public HText() 
    {
	    // Null feedback makes the main constructor skip the focused-state text calls.
	    this(null, null);
    }
    
    public HText(final String text) 
    {
	    // The same string is used as feedback, so the focused states show the same text as the
	    // others.
	    this(text, text);
    }
    
    public HText(final String text,
                            final Font font,
                            final Color fgColor,
                            final Color bgColor,
                            final HTextLayoutManager layoutManaher) 
    {   this(text, text, font, fgColor, bgColor, layoutManaher); }
    
    public HText(final String text, 
                        final int bounds_x,
                        final int bounds_y,
                        final int bounds_width,
                        final int bounds_height) 
    {   this(text, text, bounds_x, bounds_y, bounds_width, bounds_height); }
    
    public HText(final String text,
                         final int bounds_x, 
                         final int bounds_y,
                         final int bounds_width,
                         final int bounds_height,
                         final Font font,
                         final Color fgColor,
                         final Color bgColor,
                         final HTextLayoutManager layoutManaher) 
    {   
        this(text, text, bounds_x, bounds_y, bounds_width, bounds_height, 
                font, fgColor, bgColor, layoutManaher);
    }
    
    // Additional Constructors
    public HText(final String text, 
                        final String feedback) 
    {   this(text, feedback, 0, 0, 0, 0); }
    
    public HText(final String text, 
                        final String feedback, 
                        final Font font, 
                        final Color fgColor, 
                        final Color bgColor, 
                        final HTextLayoutManager layoutManaher) 
    { 
        this(text, feedback, 0, 0, 0, 0, font, fgColor, bgColor, layoutManaher);
    }

    public HText(final String text, 
                        final String feedback,
                        final int bounds_x,
                        final int bounds_y,
                        final int bounds_width,
                        final int bounds_height) 
    {
        // The superclass constructor installs HStaticText's default look, because its static
        // getDefaultLook is hidden here, not overridden, and it stores the text content.
        super(text, bounds_x, bounds_y, bounds_width, bounds_height);
        
        try
        {
            // Replaces that look with HText's default; the unqualified call inside this class
            // resolves to HText.getDefaultLook.
            setLook(getDefaultLook());
        }
        catch (HInvalidLookException e)
        {
            // HStaticText.setLook only rejects a non-null look that is not an HTextLook, and
            // getDefaultLook returns an HTextLook, so reaching here is unexpected; the look from
            // the superclass constructor stays in place.
            BDJAssert.doAssert(false, "default look can't be set");
        }
        // Creating the Navigable Helper class.
        m_navigableHelper   = new HNavigableHelper(this);
        
        // feedback text for the focused states
        if(feedback != null) {
            // Feedback is written to each of the four focused states one call at a time; with null
            // feedback none of these run.
            super.setTextContent(feedback, 129);
            super.setTextContent(feedback, 131);
            super.setTextContent(feedback, 133);
            super.setTextContent(feedback, 135);
        }
    }

    public HText(final String text,
                            final String feedback, 
                            final int bounds_x,
                            final int bounds_y,
                            final int bounds_width,
                            final int bounds_height,
                            final Font font,
                            final Color fgColor,
                            final Color bgColor,
                            final HTextLayoutManager layoutManaher) 
    {
        this(text, feedback, bounds_x, bounds_y, bounds_width, bounds_height);
        // These setters run only after the main constructor has finished, so the look and the
        // navigable helper already exist when they are called.
        setFont(font);
        setForeground(fgColor);
        setBackground(bgColor);
        setTextLayoutManager(layoutManaher);
    }
    
    //////////////////////////////////////////
    //      Implementation of HNavigable
    public void addHFocusListener(HFocusListener listener)
    {
        // Logs only when listener tracing is enabled; the listener is forwarded to the helper
        // either way.
        if(RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = "+listener);
        }
        
        m_navigableHelper.addHFocusListener(listener);
    }

    public HSound getGainFocusSound()
    {
        return m_navigableHelper.getGainFocusSound();
    }
    
    public HSound getLoseFocusSound()
    {
        return m_navigableHelper.getLoseFocusSound();
    }
    
    public HNavigable getMove(int direction)
    {
        return m_navigableHelper.getMove(direction);
    }
    
    public int[] getNavigationKeys()
    {
        return m_navigableHelper.getNavigationKeys();
    }
    
    /**
     * is the HText is focusable.
     * Since this is HText, it is always focusable. 
     */
    public boolean isFocusable()
    {
        // A constant answer, unlike the other HNavigable queries, which the helper answers.
        return true; 
    }
    
    /**
     * is the HText is Selected.
     * Delegates the operation to helper.
     * @return true for yes, false for no.
     */
    public boolean isSelected()
    {
        return m_navigableHelper.isSelected();
    }

    /**
     * Process the HFocusEvent for this HText
     * @param e The HFocusEvent for the HText.
     * Delegates the operation to helper.
     */
    public void processHFocusEvent(HFocusEvent e)
    {
        // The helper turns the focus event into a new interaction state, and setInteractionState
        // applies it to this component.
        setInteractionState(m_navigableHelper.processHFocusEventHelper(e));
    }
    
    public void removeHFocusListener(HFocusListener listener)
    {
        if(RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = "+listener);
        }
        
        m_navigableHelper.removeHFocusListener(listener);
    }
    
    public void setFocusTraversal(HNavigable up,
                              HNavigable down,
                              HNavigable left,
                              HNavigable right)
    {
        m_navigableHelper.setFocusTraversal(up, down, left, right);
    }
    
    public void setGainFocusSound(HSound sound)
    {
        m_navigableHelper.setGainFocusSound(sound);
    }
    
    public void setLoseFocusSound(HSound sound)
    {
        m_navigableHelper.setLoseFocusSound(sound);
    }
    
    public void setMove(int direction, HNavigable to)
    {
        m_navigableHelper.setMove(direction, to);
    }


}
