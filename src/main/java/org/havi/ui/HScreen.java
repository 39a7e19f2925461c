/*
 * Represents the single display screen and hands out its background, graphics and video devices;
 * each device is created on first request and then reused. getDefaultHScreen and every device
 * getter share Instance_Lock, and each device list is a one-element array holding that same
 * default device. getCoherentScreenConfigurations maps templates to the best configuration of the
 * matching device. setCoherentScreenConfigurations checks device reservation, groups
 * configurations by kind, asks HDeviceConfigurationHelper for a valid and permitted combination,
 * and then applies all three together.
 */
package org.havi.ui;

import com.cl.bdj.ui.BDJHBackgroundConfiguration;
import com.cl.bdj.ui.BDJHBackgroundDevice;
import com.cl.bdj.ui.BDJHGraphicsConfiguration;
import com.cl.bdj.ui.BDJHGraphicsDevice;
import com.cl.bdj.ui.BDJHVideoConfiguration;
import com.cl.bdj.ui.BDJHVideoDevice;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

public class HScreen
{

	//
	// Static members
	//

	private static final Object Instance_Lock = new Object();
	/**
	 * Created lazily by getDefaultHScreen and reused on every later call.
	 */
	private static HScreen s_instance = null;

	public static HScreen getDefaultHScreen()
	{
		synchronized (Instance_Lock)
		{
			if (s_instance == null)
			{
				s_instance = new HScreen();
			}
		}

		return s_instance;
	}

	/**
	 * There is only one screen, so the array holds just the default instance.
	 */
	public static HScreen[] getHScreens()
	{
		HScreen[] HScreens = new HScreen[1];
		HScreens[0] = getDefaultHScreen();

		return HScreens;
	}
	
	//
	// Members
	//

	private HBackgroundDevice m_defaultHBackgroundDevice = null;
	/**
	 * Each device field stays null until its getter or list method first runs.
	 */
	private HGraphicsDevice m_defaultHGraphicsDevice = null;
	private HVideoDevice m_defaultHVideoDevice = null;
	
	//
	// Constructors
	//

	private HScreen()
	{
	}

	//
	// Methods
	//

	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] templates)
	{
		// Each overload forwards to the default device of the matching kind, creating that device
		// if needed.
		return getDefaultHBackgroundDevice().getBestConfiguration(templates);
	}

	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] templates)
	{
		return getDefaultHGraphicsDevice().getBestConfiguration(templates);
	}

	public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] templates)
	{
		return getDefaultHVideoDevice().getBestConfiguration(templates);
	}

	/**
	 * Returns one configuration per template, or null as soon as any template is invalid, is of an
	 * unknown kind, repeats a kind already seen, or has no matching configuration. For example,
	 * [graphics, video] yields [graphicsConfig, videoConfig], while [graphics, graphics] returns
	 * null at the second entry.
	 */
	public HScreenConfiguration[] getCoherentScreenConfigurations(HScreenConfigTemplate[] templates)
	{
        int nGraphicsSetup = 0;
        int nVideoSetup = 0;
        int nBackgroundSetup = 0;

        // Obviously not a sensible template
        if (templates == null || templates.length == 0)
        {
            throw new IllegalArgumentException("HScreenConfigTemplate[]==null");
        }
        
        // Slots line up with the templates, so result[i] answers templates[i].
        HScreenConfiguration[] result = new HScreenConfiguration[templates.length];

        // Templates are handled in order, and an early null return discards configurations already
        // found.
        for(int iTemplate=0;iTemplate<templates.length;++iTemplate)
        {
            // Template isn't valid, no point in carrying on
            if (!templates[iTemplate].isValid())
            {
                return null;
            }
            
            // HBackground data is valid
            if (templates[iTemplate] instanceof HBackgroundConfigTemplate)
            {
                // We already had one
                if (nBackgroundSetup > 0)
                {
                    return null;
                }
                
                HBackgroundConfiguration bgConfig = 
                    getDefaultHBackgroundDevice().
                    getBestConfiguration((HBackgroundConfigTemplate)templates[iTemplate]);

                if (bgConfig != null)
                {
                    result[iTemplate] = bgConfig;
                    ++nBackgroundSetup;
                }
                else
                {
                    return null;
                }
            }
            // H Graphics setup
            else if (templates[iTemplate] instanceof HGraphicsConfigTemplate)
            {
                // We already had one
                if (nGraphicsSetup > 0)
                {
                    return null;
                }
                
                
                HGraphicsConfiguration gConfig = 
                    getDefaultHGraphicsDevice().
                    getBestConfiguration((HGraphicsConfigTemplate)templates[iTemplate]);

                if (gConfig != null)
                {
                    result[iTemplate] = gConfig;
                    ++nGraphicsSetup;
                }
                else
                {
                    return null;
                }
                
            }            
            // H Video setup
            else if (templates[iTemplate] instanceof HVideoConfigTemplate)
            {
                // We already had one
                if (nVideoSetup > 0)
                {
                    return null;
                }
                
                HVideoConfiguration vConfig = 
                    getDefaultHVideoDevice().
                    getBestConfiguration((HVideoConfigTemplate)templates[iTemplate]);

                if (vConfig != null)
                {
                    result[iTemplate] = vConfig;
                    ++nVideoSetup;
                }
                else
                {
                    return null;
                }                
            }
            //
            // Invalid type, no point in carrying on
            //
            else
            {
                return null;
            }
        }
        
        return result;
    }

	/**
	 * The lock is shared with getDefaultHScreen, so concurrent first calls create only one device.
	 */
	public HBackgroundDevice getDefaultHBackgroundDevice()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHBackgroundDevice == null)
			{
				m_defaultHBackgroundDevice = new BDJHBackgroundDevice();
			}
		}

		return m_defaultHBackgroundDevice;
	}

	public HGraphicsDevice getDefaultHGraphicsDevice()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHGraphicsDevice == null)
			{
				m_defaultHGraphicsDevice = new BDJHGraphicsDevice();
			}
		}

		return m_defaultHGraphicsDevice;
	}

	public HVideoDevice getDefaultHVideoDevice()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHVideoDevice == null)
			{
				m_defaultHVideoDevice = new BDJHVideoDevice();
			}
		}

		return m_defaultHVideoDevice;
	}
	
	/**
	 * Does the same lazy creation as getDefaultHBackgroundDevice before wrapping the device in a
	 * one-element array.
	 */
	public HBackgroundDevice[] getHBackgroundDevices()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHBackgroundDevice == null)
			{
				m_defaultHBackgroundDevice = new BDJHBackgroundDevice();
			}
		}

		HBackgroundDevice[] HBackgroundDevices = new HBackgroundDevice[1];
		HBackgroundDevices[0] = m_defaultHBackgroundDevice;

		return HBackgroundDevices;
	}
	
	/**
	 * Shares the field with getDefaultHGraphicsDevice, so both return the same device object.
	 */
	public HGraphicsDevice[] getHGraphicsDevices()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHGraphicsDevice == null)
			{
				m_defaultHGraphicsDevice = new BDJHGraphicsDevice();
			}
		}

		HGraphicsDevice[] HGraphicsDevices = new HGraphicsDevice[1];
		HGraphicsDevices[0] = m_defaultHGraphicsDevice;

		return HGraphicsDevices;
	}

	public HVideoDevice[] getHVideoDevices()
	{
		synchronized (Instance_Lock)
		{
			if (m_defaultHVideoDevice == null)
			{
				m_defaultHVideoDevice = new BDJHVideoDevice();
			}
		}

		HVideoDevice[] HVideoDevices = new HVideoDevice[1];
		HVideoDevices[0] = m_defaultHVideoDevice;

		return HVideoDevices;
	}

	/**
	 * Works in three stages. The caller must have reserved the device behind every configuration;
	 * the configurations are sorted into one slot per kind; and the helper must produce a valid,
	 * permitted combination before any of it is applied. Returns false for a duplicate kind, an
	 * unusable combination or a refused permission, and throws HPermissionDeniedException for an
	 * unreserved device.
	 */
	public boolean setCoherentScreenConfigurations(HScreenConfiguration[] configs)
			throws SecurityException, HPermissionDeniedException, HConfigurationException
	{
        if (configs == null || configs.length == 0)
        {
            throw new IllegalArgumentException();
        } 
        // We can't change the device arrangement if the app doesn't own the devices

        for(int a=0; a<configs.length; ++a)
        {
            // Not reserved, throw exception up
            if (configs[a] instanceof HGraphicsConfiguration &&
                    !HDeviceConfigurationHelper.checkHDeviceReserver(m_defaultHGraphicsDevice))
            {
                // Reservation is checked for every entry before any grouping, so an unreserved
                // device throws even when the array also holds duplicates.
                throw new HPermissionDeniedException("HGraphicsDevice has not been reserved");                
            }
            // Not reserved, throw exception up
            if (configs[a] instanceof HVideoConfiguration &&
                    !HDeviceConfigurationHelper.checkHDeviceReserver(m_defaultHVideoDevice))
            {
                throw new HPermissionDeniedException("HVideoDevice has not been reserved");                
            }
            // Not reserved, throw exception up
            if (configs[a] instanceof HBackgroundConfiguration &&
                    !HDeviceConfigurationHelper.checkHDeviceReserver(m_defaultHBackgroundDevice))
            {
                throw new HPermissionDeniedException("HBackgroundDevice has not been reserved");                
            }
        }
        
        // BDJ combination, an array of 3 items: bg, graphics and video.
        HScreenConfiguration[] combination = new HScreenConfiguration[3];        
        // Slots are background, graphics and video, in that order, which differs from the order of
        // the helper's result below.
        combination[0] = null; // bg
        combination[1] = null; // graphics
        combination[2] = null; // video
        
        // A second configuration of a kind already placed returns false; entries of any other type
        // are skipped, and slots left null mean that kind was not requested.
        for(int a=0; a<configs.length; ++a)
        {
            if (configs[a] instanceof HGraphicsConfiguration)
            {
                if (combination[1] != null)
                {
                    return false;
                }
                combination[1] = configs[a];
            }
            else if (configs[a] instanceof HVideoConfiguration)
            {
                if (combination[2] != null)
                {
                    return false;
                }
                combination[2] = configs[a];
            }
            else if (configs[a] instanceof HBackgroundConfiguration)
            {
                if (combination[0] != null)
                {
                    return false;
                }
                combination[0] = configs[a];
            }            
        }

        // Obtain the valid HS combination from the configuration devices
        HScreenConfiguration[] hsConfigsCombination = com.cl.bdj.ui.helper.HDeviceConfigurationHelper
                .getHSConfigsCombination((BDJHGraphicsConfiguration) combination[1],
                        (BDJHVideoConfiguration) combination[2], (BDJHBackgroundConfiguration) combination[0]);

        // if no valid HS combination derived from this configuration, break
        if (hsConfigsCombination == null)
        {
            return false;
        }
        
        //
        // Check permissions
        //
        
        boolean ret = false;
        try
        {
             // The helper's array is ordered graphics, video, background, unlike combination, so
             // index 0 here is the graphics configuration.
             ret = HDeviceConfigurationHelper.checkConfigSettingAllowed((HGraphicsConfiguration) hsConfigsCombination[0],
            (HVideoConfiguration) hsConfigsCombination[1],
            (HBackgroundConfiguration) hsConfigsCombination[2]);
        }
        catch (HConfigurationException e)
        {
            // The exception is logged with its stack and rethrown unchanged to the caller.
            BDJTrace.error("setCoherentScreenConfigurations() throw HConfigurationException");
            BDJTrace.printStack(e.getStackTrace());
            
            throw e;
        }
        
        if (!ret)
        {
            return false;
        }
        
        // Whether all three configurations were applied becomes the method's return value.
        return (HDeviceConfigurationHelper.setAllHDeviceConfigurations((BDJHGraphicsConfiguration) hsConfigsCombination[0],
                (BDJHVideoConfiguration) hsConfigsCombination[1],
                (BDJHBackgroundConfiguration) hsConfigsCombination[2]));
	}

}
