package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HActionableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

/**
 * An HTextButton is an actionable text component. Its action command
 * is initialised with its text.
 * */
public class HTextButton 
    extends HText
    implements HActionable
{
	//////////////////////////////////////////
    // 		Static Methods
    //////////////////////////////////////////
	
	public static HTextLook getDefaultLook()
    {
        // This hides HText.getDefaultLook. The constructor sets it explicitly, because the
        // inherited constructors install HStaticText's look and then HText's.
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHTextButtonDefaultLook();
    }

    /**
     * Sets the default look for this type of component.
     * @param look the HTextLook to set as the default
     */
    public static void setDefaultLook(HTextLook look)
    {
        MainXletContext.getCurrentContext().m_defaultLookStore.setHTextButtonDefaultLook(look);
    }
    
    //////////////////////////////////////////
    // 		Member Variables
    //////////////////////////////////////////
    
    //serial version
    private static final long                   serialVersionUID = -3410278469715162650L;
    
    /**
     * The helper is created after super construction. setActionCommand and every HActionable
     * method dereference it.
     */
    private HActionableHelper                   m_actionHelper;
    
    // Constructors
    public HTextButton() 
    {
	    this(null);
    }
    
    public HTextButton(final String text) 
    {
	    // The bounds are zero-size at the origin. The text also becomes the feedback and the
	    // action command.
	    this(text, 0, 0, 0, 0);
    }
    
    public HTextButton(final String text,
                                final Font font,
                                final Color fgColor,
                                final Color bgColor,
                                final HTextLayoutManager layoutManaher) 
    {
        // This goes through the bounds constructor rather than HText's font constructor, so the
        // action helper and command get set up.
        this(text, 0, 0, 0, 0, font, fgColor, bgColor, layoutManaher);
    }
    
    public HTextButton(final String text, 
                                final int bounds_x,
                                final int bounds_y,
                                final int bounds_width,
                                final int bounds_height)
    {
        // HText's constructor also uses the text as feedback for the focused states.
        super(text, bounds_x, bounds_y, bounds_width, bounds_height);
        
        try
        {
            // This is the third look assignment during construction, and the last one wins.
            setLook(getDefaultLook());
        }
        catch (HInvalidLookException e)
        {
            // getDefaultLook returns an HTextLook, which setLook accepts, so this branch only
            // asserts.
            BDJAssert.doAssert(false, "default look can't be set");
        }
        // Creating the Actionable Helper class.
        m_actionHelper  = new HActionableHelper(this);

        // This must follow the helper's creation, because setActionCommand dereferences
        // m_actionHelper.
        setActionCommand(text);
    }
    
    public HTextButton(final String text,
                         final int bounds_x, 
                         final int bounds_y,
                         final int bounds_width,
                         final int bounds_height,
                         final Font font,
                         final Color fgColor,
                         final Color bgColor,
                         final HTextLayoutManager layoutManaher) 
    {
        this(text, bounds_x, bounds_y, bounds_width, bounds_height);
        setFont(font);
        setForeground(fgColor);
        setBackground(bgColor);
        setTextLayoutManager(layoutManaher);
    }

    ////////////////////////////////////////
    //  Public methods of HTextButton
    ////////////////////////////////////////
    public void addHActionListener(HActionListener listener)
    {
        // The listener is logged only when listener tracing is enabled in the registry.
        if(RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = "+listener);
        }
        
        m_actionHelper.addHActionListener(listener);
    }
    
    /**
     * 
     * Delegates the operation to helper.
     * @return the ActionCommand of this HActionable.
     */
    public String getActionCommand()
    {
        return m_actionHelper.getActionCommand();
    }
    
    /**
     * 
     * Delegates the operation to helper.
     * @return the action sound of this HActionable.
     */
    public HSound getActionSound()
    {
        return m_actionHelper.getActionSound();
    }
    
    /**
     * Process the HActionEvent for this HTextButton.
     * Delegates the operation to helper; ignored while the button is disabled.
     * 
     * @param e to be handled by the HTextButton. 
     */
    public void processHActionEvent(HActionEvent e)
    {
        // A disabled button drops the event without reaching the helper or any listeners.
        if(!isEnabled()) return;
        
        m_actionHelper.processHActionEvent(e, this);
    }
    
    /**
     * Delegates the operation to helper.
     */
    public void removeHActionListener(HActionListener listener)
    {
        if(RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = "+listener);
        }
        
        m_actionHelper.removeHActionListener(listener);
    }
    /**
     * Delegates the operation to helper.
     */
    public void setActionCommand(String command)
    {
        m_actionHelper.setActionCommand(command);
    }

    public void setActionSound(HSound sound)
    {
        m_actionHelper.setActionSound(sound);
    }


}
