package org.havi.ui;

import com.cl.bdj.ui.BDJHBackgroundConfiguration;
import com.cl.bdj.ui.BDJHGraphicsConfiguration;
import com.cl.bdj.ui.BDJHVideoConfiguration;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The HGraphicsDevice class describes a graphics device of an HScreen and
 * manages its graphics configurations.
 *
 */

public class HGraphicsDevice extends HScreenDevice {

	/**
	 * Static and shared by all devices, so every constructed device overwrites it with its own
	 * first configuration.
	 */
	protected static HGraphicsConfiguration m_defaultGraphicsConfiguration = null;
	private static Object m_instanceLock = new Object();

	protected BDJHGraphicsConfiguration m_currentGraphicsConfiguration;

	protected HGraphicsDevice() {
		super();
		// Init preferable configuration template and current configuration.
		List templates = createConfigTemplatesWithDefault();

		// Index 0 must exist, because the default configuration is built from it.
		m_sysConfigTemplates = (HGraphicsConfigTemplate[]) templates
				.toArray(new HGraphicsConfigTemplate[templates.size()]);

		m_currentGraphicsConfiguration = (BDJHGraphicsConfiguration) createConfiguration(
				m_sysConfigTemplates[0], null); // Default
												// graphics
												// configuration

		m_defaultGraphicsConfiguration = m_currentGraphicsConfiguration;
	}

	/**
	 * Returns the configuration that best matches the given template.
	 * 
	 * @param config
	 *            the template to match
	 * @return the best matching configuration, or the default configuration if
	 *         config is null.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate config) {
		// A null template returns the default configuration, whereas a null or empty array in the
		// overload returns null.
		if (config != null)
		  return getBestConfiguration(new HGraphicsConfigTemplate[] { config });
		else
		  return getDefaultConfiguration();
	}

	/**
	 * Returns the configuration that best matches the given templates.
	 * 
	 * @param configs
	 *            the templates to match
	 * @return the best matching configuration, or null if configs is null or
	 *         empty.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] configs) {
		if ((configs == null) || (configs.length == 0)) {
			return null;
		}

		return (HGraphicsConfiguration) super.getBestConfig(configs);
	}

	/**
	 * Returns the graphics configurations of the current output mode.
	 * 
	 * @return the graphics configurations of this graphics device.
	 * @see #setGraphicsConfiguration
	 */
	public HGraphicsConfiguration[] getConfigurations() {
		ArrayList configs = super.getCurrentOutputModeConfigs();

		HGraphicsConfiguration tmpArray[] = new HGraphicsConfiguration[configs
				.size()];

		return (HGraphicsConfiguration[]) configs.toArray(tmpArray);
	}

	/**
	 * Returns the current configuration of this graphics device.
	 * 
	 * @return the current configuration for this graphics device.
	 * @see #getBestConfiguration
	 * @see #getDefaultConfiguration
	 */
	public HGraphicsConfiguration getCurrentConfiguration()
	{
		return (HGraphicsConfiguration) m_currentGraphicsConfiguration;
	}

	/**
	 * return the default graphics configuration
	 */
	public HGraphicsConfiguration getDefaultConfiguration() {
		synchronized (m_instanceLock) {
			return m_defaultGraphicsConfiguration;
		}
	}

	/**
	 * Sets the specified configuration to this graphics device.
	 * 
	 * @param config
	 *            to set to the graphics device.
	 * @return true on success, false otherwise
	 * @exception SecurityException
	 *                if any other permission is denied
	 * @exception NullPointerException
	 *                if configuration is null
	 * @exception HPermissionDeniedException
	 *                if permission to select the screen configuration is denied
	 * @exception HConfigurationException
	 *                if the configuration setting is not allowed
	 * @see #getConfigurations
	 */
	public boolean setGraphicsConfiguration(HGraphicsConfiguration config)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {

		// Logged with a stack trace before throwing, so the caller can be found in the trace
		// output.
		if (config == null) {
			BDJTrace.error("setGraphicsConfiguration() throw NullPointerException");
			BDJTrace.printStack(new Exception().getStackTrace());
			throw new NullPointerException("null configuration");
		}
		boolean check = true;
		try {
		  // Reservation is checked before any configuration is combined or applied. A false result
		  // returns false without throwing.
		  check = HDeviceConfigurationHelper.checkHDeviceReserver(this);
		} catch (HPermissionDeniedException ex) {
		  BDJTrace.error("setGraphicsConfiguration() throw HPermissionDeniedException");
		  BDJTrace.printStack(ex.getStackTrace());
		  throw ex;
		}
		if (!check) {
			return false;
		}
		// prepare the combined HScreen configuration.
		HScreenConfiguration[] configs = HDeviceConfigurationHelper.getHSConfigsCombination((BDJHGraphicsConfiguration) config, null, null);

		// Handle case of bad combination

		if (configs == null) {
			return false;
		}

		// Check if the setting is allowed
		try {
		  // The combination is indexed 0 = graphics, 1 = video, 2 = background. The same order is
		  // used for setAllHDeviceConfigurations below.
		  boolean isSettingAllowed = HDeviceConfigurationHelper.checkConfigSettingAllowed((HGraphicsConfiguration) configs[0], (HVideoConfiguration)configs[1], (HBackgroundConfiguration)configs[2]);
		  if (!isSettingAllowed) {
		    return false;
		  }
		} catch (HConfigurationException ex) {
		    BDJTrace.error("setGraphicsConfiguration() throw HConfigurationException");
		    BDJTrace.printStack(ex.getStackTrace());
		    throw ex;
		}

		return HDeviceConfigurationHelper.setAllHDeviceConfigurations((BDJHGraphicsConfiguration) configs[0],
				(BDJHVideoConfiguration) configs[1], (BDJHBackgroundConfiguration) configs[2]);

	}

	/**
	 * Create supported configuration templates. The preference values here are  platform specific.
	 */
	private List createConfigTemplatesWithDefault() {
		HGraphicsConfigTemplate defaultConfigTemplate = new HGraphicsConfigTemplate();

		// The first entry is used for the default configuration
		final int[][] graphicsOutputModesValues = { { 1920, 1080, 1, 1 },
			{ 1280, 720, 1, 1 },{ 720, 480, 120, 99 },
			{ 720, 480, 11, 10 }, { 960, 540, 1, 1 },
			{ 720, 480, 32, 27}, {720, 480, 852, 720},{720, 576, 64, 45},{720, 480, 8, 9},
			{720, 576, 16, 15}};

		return super.createSupportedTemplates(defaultConfigTemplate,
				graphicsOutputModesValues, new int[][] { { 1920, 1080, 1, 1 },
						{ 1280, 720, 1, 1 } });

	}

	/**
	 * @param configTemplate
	 *            the template of the new configuration
	 * @param mergeTemplate
	 *            template merged into a copy of configTemplate, may be null
	 * @return a new configuration for this device built from the merged
	 *         template.
	 */
	protected HScreenConfiguration createConfiguration(
			HScreenConfigTemplate configTemplate,
			HScreenConfigTemplate mergeTemplate) {

		// The merge is applied to the instance returned by getNewInstance, so configTemplate
		// itself is not changed by the merge.
		HGraphicsConfigTemplate template = (HGraphicsConfigTemplate) configTemplate
				.getNewInstance();

		mergeHScreenConfigTemplate(template, mergeTemplate);

		return new BDJHGraphicsConfiguration(this, template);
	}

	protected HScreenConfigTemplate mergeHScreenConfigTemplate(
			HScreenConfigTemplate config, HScreenConfigTemplate mergeTemplate) {

		super.mergeHScreenConfigTemplate(config, mergeTemplate);

		// The loop covers MATTE_SUPPORT through IMAGE_SCALING_SUPPORT and relies on them being
		// consecutive values (13 and 14). PREFERRED is raised to REQUIRED and PREFERRED_NOT to
		// REQUIRED_NOT. DONT_CARE, or a null mergeTemplate, gives REQUIRED_NOT.
		for (int pref = HGraphicsConfigTemplate.MATTE_SUPPORT; pref <= HGraphicsConfigTemplate.IMAGE_SCALING_SUPPORT; pref++) {
			if ((mergeTemplate != null)
					&& (mergeTemplate.getPreferencePriority(pref) != HScreenConfigTemplate.DONT_CARE)) {

				if (mergeTemplate.getPreferencePriority(pref) == HScreenConfigTemplate.REQUIRED
						|| mergeTemplate.getPreferencePriority(pref) == HScreenConfigTemplate.PREFERRED) {
					config.setPreference(pref, HScreenConfigTemplate.REQUIRED);
				} else if ((mergeTemplate.getPreferencePriority(pref) == HScreenConfigTemplate.REQUIRED_NOT)
						|| (mergeTemplate.getPreferencePriority(pref) == HScreenConfigTemplate.PREFERRED_NOT)) {
					config.setPreference(pref,
							HScreenConfigTemplate.REQUIRED_NOT);
				}
			} else {
				config.setPreference(pref, HScreenConfigTemplate.REQUIRED_NOT);
			}
		}

		return config;
	}
}
