package org.havi.ui;

import com.cl.bdj.ui.BDJHBackgroundConfiguration;
import com.cl.bdj.ui.BDJHGraphicsConfiguration;
import com.cl.bdj.ui.BDJHVideoConfiguration;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;
import java.util.List;

public class HBackgroundDevice extends HScreenDevice {
	/**
	 * Each device construction overwrites this static field, so the most recently constructed
	 * device's configuration becomes the default returned by every instance.
	 */
	private static HBackgroundConfiguration m_defaultBackgroundConfiguration=null;
	private static Object m_instanceLock = new Object();
	protected BDJHBackgroundConfiguration m_currentBackgroundConfiguration;

	/** Protected constructor of HBackgroundDevice */
	protected HBackgroundDevice() {
		List configTemplates = createConfigTemplatesWithDefault();
		m_sysConfigTemplates = (HScreenConfigTemplate[]) configTemplates.toArray(new HBackgroundConfigTemplate[configTemplates.size()]);
		// The first template built (1920x1080) becomes both the current and the default
		// configuration.
		m_currentBackgroundConfiguration = (BDJHBackgroundConfiguration) createConfiguration(m_sysConfigTemplates[0],null);
		m_defaultBackgroundConfiguration = m_currentBackgroundConfiguration;
	}

	/** Retrieves the best configuration for a template.
	* 
	* @param backgroundTemplate the HBackgroundConfigTemplate to prefer.
	* @return The best HBackgroundConfiguration for this device with respect to the passed in 
	* HBackgroundConfigTemplate, or the default configuration if the template is null.
	**/
	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate backgroundTemplate) {
		if (backgroundTemplate!=null) {
			return getBestConfiguration(new HBackgroundConfigTemplate[] { backgroundTemplate });
		}
		else {
			// Unlike the array form, a null single template yields the default configuration
			// rather than null.
			return getDefaultConfiguration();
		}
	}
	/** Retrieves the best configuration for a set of templates.
	* 
	* @param backgroundTemplates Input array ordered in descending order of template importance.
	* @return The best HBackgroundConfiguration for this device with respect to the passed in
	* HBackgroundConfigTemplates, or null if the array is null or empty.
	**/
	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] backgroundTemplates) {
		if ((backgroundTemplates==null) || (backgroundTemplates.length==0)) {
			return null;
		}
		return (HBackgroundConfiguration) getBestConfig(backgroundTemplates);
	}
	/** Retrieves the configurations of the current output mode.
	* 
	* @return The array of HBackgroundConfiguration for this device.
	**/
	public HBackgroundConfiguration[] getConfigurations() {
		ArrayList availConfigurations = super.getCurrentOutputModeConfigs();
		return (HBackgroundConfiguration[]) availConfigurations.toArray(new HBackgroundConfiguration[availConfigurations.size()]);
	}

	/** Retrieves the current configuration.
	* 
	* @return The currently active HBackgroundConfiguration for this device.
	**/
	public HBackgroundConfiguration getCurrentConfiguration() {
		return (m_currentBackgroundConfiguration);
	}

	/** getDefaultConfiguration
	 *
	 *@return the default Background Device configuration.
	 */
	public HBackgroundConfiguration getDefaultConfiguration() {
		synchronized(m_instanceLock) {
			return m_defaultBackgroundConfiguration;
		}
	}

	/** Sets the background configuration.
	* 
	* @param aConfig the HBackgroundConfiguration to be set.
	* @return true if the setting succeeds. False otherwise.
	* @throws NullPointerException If aConfig is null.
	* @throws HPermissionDeniedException If the application does not currently have
	* active access to the device.
	* @throws HConfigurationException If the passed in HBackgroundConfiguration is not
	* allowed.
	**/
	public boolean setBackgroundConfiguration(HBackgroundConfiguration aConfig)
	throws SecurityException, HPermissionDeniedException, HConfigurationException {

		if(aConfig == null) {
			BDJTrace.error("setBackgroundConfiguration() throw NullPointerException");
			BDJTrace.printStack(new Exception().getStackTrace());
			throw new NullPointerException("null configuration");	
		}

		try {
			// A failed reservation check returns false; a permission exception is logged and
			// rethrown.
			if (!HDeviceConfigurationHelper.checkHDeviceReserver(this)) {
				return false;
			}
		}
		catch(HPermissionDeniedException e){
			BDJTrace.error("setBackgroundConfiguration() throw HPermissionDeniedException");
			BDJTrace.printStack(e.getStackTrace());
			throw e;
		}

		BDJHBackgroundConfiguration bkConfig = (BDJHBackgroundConfiguration)aConfig;
		// The background configuration is combined with graphics and video configurations. The
		// result is indexed 0 for graphics, 1 for video and 2 for background, as the casts below
		// require.
		HScreenConfiguration[] configurations = HDeviceConfigurationHelper.getHSConfigsCombination(null, null, bkConfig);
		if (configurations == null) {
			return false;
		}
		try {
			// The whole combination is validated before any configuration is set. On rejection,
			// false is returned and nothing is set.
			if (!HDeviceConfigurationHelper.checkConfigSettingAllowed((HGraphicsConfiguration)configurations[0], 
																	(HVideoConfiguration)configurations[1], 
																	(HBackgroundConfiguration)configurations[2])) {
				return false;
			}
		}
		catch(HConfigurationException e){
			BDJTrace.error("setBackgroundConfiguration() throw HConfigurationException");
			BDJTrace.printStack(e.getStackTrace());
			throw e;
		}
		
		return HDeviceConfigurationHelper.setAllHDeviceConfigurations((BDJHGraphicsConfiguration) configurations[0], 
																(BDJHVideoConfiguration)configurations[1], 
																(BDJHBackgroundConfiguration)configurations[2]);
	}

	
	// Builds the supported configuration templates; the second list holds
	// the entries that are required.
	private List createConfigTemplatesWithDefault() {
		// Each row holds four values handed to createSupportedTemplates. Row order matters because
		// the constructor uses the first resulting template as the default.
		int[][] tmp={
			{1920, 1080, 1, 1},
			{1280,  720, 1, 1},
			{ 720,  480, 120, 99},
			{ 720,  480, 11, 10},
			{ 720,  480, 32, 27},
			{ 720,  480, 852, 720},
			{ 720,  576, 64, 45},
			{ 720,  480, 8, 9},
			{ 720,  576, 16, 15}
			};		
		// Both required rows also appear in the full list above.
		int[][] required={
			{1920, 1080, 1, 1},
			{1280,  720, 1,1}
			};
		return createSupportedTemplates(new HBackgroundConfigTemplate(), tmp, required);
	}
	/**
	 * Factory method creating a configuration from a copy of aTemplate
	 * merged with optionTemplate.
	 * 
	 * @param aTemplate
	 * @return the created HScreenConfiguration/or its subclass (such as
	 *         HGraphicsConfiguration).
	 */
	protected HScreenConfiguration createConfiguration(
			HScreenConfigTemplate aTemplate,HScreenConfigTemplate optionTemplate) {
		HBackgroundConfigTemplate template = (HBackgroundConfigTemplate) aTemplate.getNewInstance();
		// Merging is applied to the instance returned by getNewInstance; aTemplate itself is not
		// passed on.
		mergeHScreenConfigTemplate(template, optionTemplate);
		
		return (new BDJHBackgroundConfiguration(this,template));
	}

	/**
	 * Merges aTemplate2 into aTemplate1 and sets the background
	 *   preferences of aTemplate1.
	 *  
	 * @param aTemplate1 -
	 *            The template to update.
	 * @param aTemplate2 -
	 *            The template to take preferences from, may be null.
	 */
	protected HScreenConfigTemplate mergeHScreenConfigTemplate(
			HScreenConfigTemplate aTemplate1, HScreenConfigTemplate aTemplate2) {
		// The base merge runs first, so the background settings below override whatever it set for
		// these features.
		super.mergeHScreenConfigTemplate(aTemplate1, aTemplate2);
		int feature = HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR;
		// PREFERRED is raised to REQUIRED and PREFERRED_NOT to REQUIRED_NOT. A null option
		// template or DONT_CARE gives REQUIRED_NOT. Any other priority leaves the merged value
		// unchanged.
		if (aTemplate2 != null && aTemplate2.getPreferencePriority(feature) != HScreenConfigTemplate.DONT_CARE)
		{
			if (aTemplate2.getPreferencePriority(feature) == HScreenConfigTemplate.REQUIRED
					|| aTemplate2.getPreferencePriority(feature) == HScreenConfigTemplate.PREFERRED)
			{
				aTemplate1.setPreference(feature, HScreenConfigTemplate.REQUIRED);
			}
			else if (aTemplate2.getPreferencePriority(feature) == HScreenConfigTemplate.REQUIRED_NOT
					|| aTemplate2.getPreferencePriority(feature) == HScreenConfigTemplate.PREFERRED_NOT)
			{
				aTemplate1.setPreference(feature, HScreenConfigTemplate.REQUIRED_NOT);
			}
		}
		else
		{
			aTemplate1.setPreference(feature, HScreenConfigTemplate.REQUIRED_NOT);
		}
		// Still image support is always required, whatever the option template says.
		aTemplate1.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED);
		return aTemplate1;
	}	
	
}
