package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Color;
import java.awt.Font;

/**
 * The HStaticText class represents an HAVi non-interactive text component.
 * It is intended to be used to draw non-interactive text.
 */
public class HStaticText 
    extends HVisible
    implements HNoInputPreferred 
{
    private static final long                   serialVersionUID = 4174535601721606160L;
    
    public static HTextLook getDefaultLook()
    {
        // The default look is read from the current Xlet context's store.
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHStaticTextDefaultLook();
    }
    
    /**
     * Sets the default look for this type of component.
     */
    public static void setDefaultLook(HTextLook look)
    {
        MainXletContext.getCurrentContext().m_defaultLookStore.setHStaticTextDefaultLook(look);
    }

    // Constructors
    public HStaticText() 
    {
	    // This creates a component with no text and zero-size bounds at the origin.
	    this(null);
    }
    
    public HStaticText(final String text) 
    {
        this(text, 0, 0, 0, 0);
    }
    
    public HStaticText(final String text,
                          final Font font,
                          final Color fgColor,
                          final Color bgColor,
                          final HTextLayoutManager layoutManaher) 
    {
        // Font, colours and layout manager are applied after the bounds constructor has set the
        // default look and text.
        this(text);
        setFont(font);
        setForeground(fgColor);
        setBackground(bgColor);
        setTextLayoutManager(layoutManaher);
    }

    public HStaticText(final String text, 
                          final int bounds_x,
                          final int bounds_y,
                          final int bounds_width,
                          final int bounds_height) 
    {
        // getDefaultLook is static, so this always uses HStaticText's default look, even when a
        // subclass is being built. HText and HTextButton replace it after this returns.
        super(getDefaultLook(), bounds_x, bounds_y, bounds_width, bounds_height);
        // text for all states
        super.setTextContent(text, 7);
    }

    public HStaticText(final String text,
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

   /**
    * Sets the look for this HStaticText
    * @param look the look to set
    * @exception HInvalidLookException if look is not null and not an HTextLook
    */
    public void setLook(HLook look) throws HInvalidLookException 
    {
        // A null look is passed through to HVisible.setLook.
        if((look != null) && (!(look instanceof HTextLook)) )
            throw new HInvalidLookException("invalid look for HStaticText.setLook()");
        else
            super.setLook(look);
    }

}
