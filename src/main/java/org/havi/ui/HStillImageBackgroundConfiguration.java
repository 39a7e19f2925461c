package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.ui.BDJHBackgroundDevice;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;
import java.io.IOException;

/**
 * <p>HStillImageBackgroundConfiguration extends HBackgroundConfiguration
 * with the ability to display a still image as the background.
 * 
 * */
public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration 
{
	/**
	 * Creates an HStillImageBackgroundConfiguration object.
	 * 
	 */
	protected HStillImageBackgroundConfiguration()
	{
    }
	
	/**
	 * Creates an HStillImageBackgroundConfiguration object 
	 * belonging to the given HBackgroundDevice associated 
	 * with a specific HBackgroundConfigTemplate.
	 * 
	 */
	protected HStillImageBackgroundConfiguration(HBackgroundDevice device,
			HBackgroundConfigTemplate template)
	{
	    super(device, template);
	}

	/**
	 * Displays the HBackgroundImage on the whole screen.
	 *@exception NullPointerException if image is null
	 *@exception HPermissionDeniedException if the current Xlet has not
	 *				reserved the background device.
	 *@exception HConfigurationException if this configuration is not
	 *			the current configuration of the default background device
	 */
	public synchronized void displayImage(HBackgroundImage image) 
			throws IOException, HPermissionDeniedException, HConfigurationException 
	{
	    // The checks run in the order null, current configuration, reservation, all before any
	    // loading. The two-argument overload repeats them.
	    if (image == null) {
	    	throw new NullPointerException();
	    }
	    if (!HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration().equals(this))
	    {
	        throw new HConfigurationException("not current configuration");
	    }
	    MainXletContext currentContext = MainXletContext.getCurrentContext();
	    // Reservation is checked by identity, so only the Xlet context holding the device may
	    // draw.
	    if (((BDJHBackgroundDevice)getDevice()).getReserver()!= currentContext){
	    	throw new HPermissionDeniedException();
	    }
	   
	    // HScreenRectangle uses normalised screen coordinates, so (0,0,1,1) covers the whole
	    // screen.
	    displayImage(image, new HScreenRectangle(0,0,1,1));
	}

	/**Displays the HBackgroundImage in the given area.
     *@param image the background image to display
     *@param area the area in which to display the image
     *@exception NullPointerException if image or area is null
     *@exception IOException if a problem is encountered while loading the
     *				background image.
     *@exception HPermissionDeniedException if the current Xlet has not
     *				reserved the background device.
     *@exception HConfigurationException if the configuration currently is not
     *			the current configuration of the default background device
     */
	public synchronized void displayImage(HBackgroundImage image, HScreenRectangle area) 
			throws IOException, HPermissionDeniedException, HConfigurationException 
	{
        if (image == null || area == null) {
            throw new NullPointerException();
        }
        MainXletContext currentContext = MainXletContext.getCurrentContext();
        if (!HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration().equals(this))
        {
            throw new HConfigurationException("not current configuration");
        }
        if (((BDJHBackgroundDevice) getDevice()).getReserver() != currentContext) {
            throw new HPermissionDeniedException();
        }
       
        // Loading happens before drawing, so an IOException from loading leaves the background
        // undrawn.
        loadBKImage(image);
        int imageID = image.getImageID();
        // An image without a valid ID after loading returns silently, with no exception and
        // nothing drawn.
        if (imageID == -1) {
            // image has no valid id, nothing to draw
            return;
        }
        BDJTrace.info("Display StillBackgroundImage");
        
        BDJMediaControlHelper.getInstance().drawBackgroundImage(imageID, area);
        
        BDJTrace.info("redraw end");
    }
	
	/**
	 * Sets the background color.
	 */
	public synchronized void setColor(Color c) throws HPermissionDeniedException, HConfigurationException
	{
	    super.setColor(c);
	}
	
	/**
	 * This protected hook lets subclasses change how images are loaded. This version waits for the
	 * load to finish.
	 */
	protected void loadBKImage(HBackgroundImage image) throws IOException
    {
        image.blockingLoad();
    }

	/**
	 * Compares this HStillImageBackgroundConfiguration with the specified Object
	 * @return	true if the objects are equal
	 */
	public boolean equals(Object obj)
	{
	    if (obj == this) return true;
	    // The type is checked first, so an object that is not an
	    // HStillImageBackgroundConfiguration is unequal even if super.equals would accept it.
	    if (!(obj instanceof HStillImageBackgroundConfiguration)) return false;

	    return super.equals(obj);
	}
}
